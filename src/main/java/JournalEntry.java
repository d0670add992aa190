/**
 * Holds the student a journal entry belongs to.
 */
public class JournalEntry {

	public User student;
}

/*
 * JUnit tests that drive the Swing login and journal entry windows against a live database, then
 * check the stored rows and copied image files. Before each test a fresh connection deletes the
 * users whose index number starts with T9 and their journal entries; after it, every window is
 * disposed and the connection closed. Helpers register a student through User.addUserbyList, fill
 * in and submit the login form, and find components by type and button text. They also click
 * buttons that answer with a modal message dialog and read back its text.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Needs MariaDB with schema.sql loaded, and a display (xvfb-run -a).
class JournalTest {

	/**
	 * Its stored connection is the one closeConnection shuts after each test.
	 */
	DBConnection db = new DBConnection();
	Connection connection;

	@BeforeEach
	void clean() throws Exception {
		connection = db.getConnection();
		// Entries are deleted before their users because the subquery finds them through those
		// users' ids.
		connection.createStatement().executeUpdate("DELETE FROM journalentry WHERE studentId IN (SELECT id FROM user WHERE indexno LIKE 'T9%')");
		connection.createStatement().executeUpdate("DELETE FROM user WHERE indexno LIKE 'T9%'");
	}

	@AfterEach
	void close() {
		// Disposing hides the windows, so the visibility checks in openJournalEntry and
		// clickAndCloseDialog ignore frames from earlier tests.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		db.closeConnection();
	}

	@Test
	void addUserbyListStoresNamesWithPassword1234Hashed() throws Exception {
		new User().addUserbyList(new String[] {"T901", "T902"}, new String[] {"Ann", "Ben"});
		ResultSet rs = connection.createStatement().executeQuery("SELECT indexno, name, pw FROM user WHERE indexno LIKE 'T9%' ORDER BY indexno");
		assertTrue(rs.next());
		assertEquals("T901 Ann", rs.getString(1) + " " + rs.getString(2));
		String pw = rs.getString(3);
		// Password 1234 must not be stored as plain text, and the two students' values for that
		// same password must differ.
		assertFalse(pw.contains("1234"), pw);
		assertTrue(rs.next());
		assertEquals("T902 Ben", rs.getString(1) + " " + rs.getString(2));
		assertNotEquals(pw, rs.getString(3));
		assertFalse(rs.next());
	}

	@Test
	void loginOpensAddJournalEntryOnlyWithTheRightPassword() throws Exception {
		User student = register("T903");
		// A wrong password should leave the login window showing and open no journal frame.
		Login login = login("T903", "wrong");
		assertTrue(login.isVisible());
		assertNull(openJournalEntry());

		// The right password should hide the login window and open an AddJournalEntry holding the
		// registered student.
		login = login("T903", "1234");
		assertFalse(login.isVisible());
		AddJournalEntry frame = openJournalEntry();
		assertEquals(student.getId(), frame.journalEntry.student.getId());
		assertEquals("T903", frame.journalEntry.student.getIndexno());
	}

	@Test
	void saveStoresTheEntryAndCopiesTheImage() throws Exception {
		// The frame is built directly, skipping login, so the student is assigned by hand.
		AddJournalEntry frame = new AddJournalEntry("Add Journal Entry");
		frame.journalEntry.student = register("T904");
		// The name looks like photo.day.<random>.png; the inner dot checks that only the last
		// extension survives and the base name is dropped.
		File image = File.createTempFile("photo.day.", ".png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		frame.selectedFile = image;
		// With null text, find returns the first JTextArea in the frame.
		find(frame, JTextArea.class, null).setText("First day");

		assertEquals("New Journal Entry added to the System.", clickAndCloseDialog(find(frame, AbstractButton.class, "Save")));
		ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM journalentry WHERE studentId=" + frame.journalEntry.student.getId());
		assertTrue(rs.next());
		String mbSerial = UniquePCIdentifier.getUniqueDeviceID();
		assertEquals("First day", rs.getString("description"));
		assertEquals(mbSerial, rs.getString("mbSerial"));
		String imagepath = rs.getString("imagepath");
		// Expected name: index number, device serial and a further part joined by underscores,
		// ending in .png, with no colon and nothing of the original name.
		assertTrue(imagepath.startsWith("T904_" + mbSerial + "_") && imagepath.endsWith(".png") && !imagepath.contains("day") && !imagepath.contains(":"), imagepath);
		File copy = new File(DBConnection.settings().getProperty("image.folder"), imagepath);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
		// The copy is removed here because clean only deletes database rows.
		copy.delete();
		assertFalse(rs.next());
		// A successful save should clear the description and the chosen file.
		assertEquals("", find(frame, JTextArea.class, null).getText());
		assertNull(frame.selectedFile);
	}

	@Test
	void saveWithoutDescriptionOrWithAnImageGoneSavesNothingAndSaysSo() throws Exception {
		AddJournalEntry frame = new AddJournalEntry("Add Journal Entry");
		frame.journalEntry.student = register("T905");
		assertEquals("Add a Description.", clickAndCloseDialog(find(frame, AbstractButton.class, "Save")));
		find(frame, JTextArea.class, null).setText("Lab day");
		// A file that doesn't exist should make saving fail with a "Journal Entry not saved"
		// message and leave no row.
		frame.selectedFile = new File("gone.png");
		String message = clickAndCloseDialog(find(frame, AbstractButton.class, "Save"));
		assertTrue(message != null && message.startsWith("Journal Entry not saved"), message);
		ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM journalentry WHERE studentId=" + frame.journalEntry.student.getId());
		assertFalse(rs.next());
	}

	/**
	 * Returns a User holding only the generated id and the index number, read back by index
	 * number.
	 */
	User register(String indexNo) throws Exception {
		new User().addUserbyList(new String[] {indexNo}, new String[] {"Student"});
		ResultSet rs = connection.createStatement().executeQuery("SELECT id FROM user WHERE indexno='" + indexNo + "'");
		rs.next();
		User user = new User();
		user.setId(rs.getInt("id"));
		user.setIndexno(indexNo);
		return user;
	}

	Login login(String indexNo, String pw) {
		Login login = new Login("Login");
		login.setVisible(true);
		// JPasswordField is checked first because it extends JTextField; swapping the branches
		// would put the index number into both fields.
		for (Component c : login.getContentPane().getComponents()) {
			if (c instanceof JPasswordField) {
				((JPasswordField) c).setText(pw);
			} else if (c instanceof JTextField) {
				((JTextField) c).setText(indexNo);
			}
		}
		find(login, AbstractButton.class, "Login").doClick();
		return login;
	}

	/**
	 * Returns the first visible AddJournalEntry, or null when none is showing.
	 */
	AddJournalEntry openJournalEntry() {
		for (Window w : Window.getWindows()) {
			if (w instanceof AddJournalEntry && w.isVisible()) {
				return (AddJournalEntry) w;
			}
		}
		return null;
	}

	<T extends Component> T find(JFrame frame, Class<T> type, String text) {
		// Only direct children of the content pane are searched; a non-null text casts the match
		// to AbstractButton to compare its label.
		for (Component c : frame.getContentPane().getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
		}
		return null;
	}

	// Presses the button on the event thread and closes the modal dialog it opens, returning its message.
	String clickAndCloseDialog(AbstractButton button) throws Exception {
		// The click runs later on the event thread because the modal dialog would block whichever
		// thread shows it, and this thread must stay free to poll.
		SwingUtilities.invokeLater(button::doClick);
		// Polls up to 300 times, 100 ms apart, about 30 seconds, then returns null.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible()) {
					// The option pane is the first child of the dialog's content pane, and its
					// message is the text shown.
					Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					w.dispose();
					// Waits for the event thread to finish the click's handler, so its writes and
					// form resets are done before the caller asserts.
					SwingUtilities.invokeAndWait(() -> {});
					return (String) message;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}
}

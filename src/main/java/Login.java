/*
 * Shows the login form that opens the journal entry window. On Login it queries the user table for
 * rows with the typed index number. It checks the typed password against each row's stored
 * salt:hash through User.checkPassword. For a matching row it hides itself and opens an
 * AddJournalEntry frame that carries that user's id and index number. main builds and shows this
 * form as the program's entry point.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Login extends JFrame implements ActionListener {

	private javax.swing.JButton login;
	private javax.swing.JButton cancel;
	private javax.swing.JLabel lblTitle;
	private javax.swing.JLabel lblUserName;
	private javax.swing.JLabel lblpw;
	private javax.swing.JTextField txtIndexNo;
	private javax.swing.JPasswordField txtpw;

	public Login(String title) {
		super(title);

		setLayout(null);

		lblUserName = new JLabel("Index No (Last 4 digits)");
		lblUserName.setBounds(50, 50, 140, 30);
		getContentPane().add(lblUserName);

		txtIndexNo = new JTextField();
		txtIndexNo.setBounds(200, 50, 200, 30);
		getContentPane().add(txtIndexNo);

		lblpw = new JLabel("Password");
		lblpw.setBounds(50, 100, 80, 30);
		getContentPane().add(lblpw);

		txtpw = new JPasswordField();
		txtpw.setBounds(200, 100, 200, 30);
		getContentPane().add(txtpw);

		login = new javax.swing.JButton("Login");
		login.setBounds(200, 150, 80, 30);
		login.addActionListener(this);
		login.setSelected(true);
		getContentPane().add(login);

		cancel = new JButton("Cancle");
		cancel.setBounds(300, 150, 80, 30);
		cancel.addActionListener(this);
		getContentPane().add(cancel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String label = e.getActionCommand();

		if (label.equals("Login")) {
			String indexNo = txtIndexNo.getText();
			// getPassword returns a char array, which is turned into a String for
			// User.checkPassword.
			String pw = new String(txtpw.getPassword());

			DBConnection dbConnection = new DBConnection();

			try {
				Connection connection = dbConnection.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT * FROM `user` where indexno=?");

				statement.setString(1, indexNo);

				ResultSet resultSet = statement.executeQuery();

				// Each row whose stored hash matches opens its own entry frame; rows that fail the
				// check are skipped, and with no match the form just stays as it is.
				while (resultSet.next()) {
					if (!User.checkPassword(pw, resultSet.getString("pw"))) {
						continue;
					}
					int id = resultSet.getInt("id");

					User user = new User();
					user.setId(id);
					// The typed index number is reused here, since the query only returned rows
					// with that value.
					user.setIndexno(indexNo);
					
					// The login frame is hidden, not disposed, so it still exists behind the entry
					// frame.
					this.setVisible(false);

					AddJournalEntry addJournalEntry = new AddJournalEntry(
							"Add Journal Entry");
					// Set right after construction and before the frame is shown, because Save
					// reads the student's id and index number.
					addJournalEntry.journalEntry.student = user;
					addJournalEntry.setSize(500, 400);
					addJournalEntry.setResizable(false);
					addJournalEntry.setLocationRelativeTo(null);
					// Closing the entry frame, including through its Cancle button, ends the
					// program.
					addJournalEntry.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
					addJournalEntry.setVisible(true);

				}
			} catch (Exception ex) {
				System.out.println(ex);
				JOptionPane.showMessageDialog(this, "Login failed: " + ex.getMessage());
			} finally {
				// The connection is closed whether the lookup matched, found nothing or threw.
				dbConnection.closeConnection();
			}
		} else if (label.equals("Cancle")) {
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	public static void main(String[] args) {
		Login login = new Login("Login");
		login.setSize(450, 250);
		login.setResizable(false);
		login.setLocationRelativeTo(null);
		login.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		login.setVisible(true);
	}

}

/*
 * Shows a fixed-layout form where a logged-in student types a description and can pick an image,
 * then saves both as a journal entry. The picker branch of actionPerformed stores the chosen file
 * in selectedFile. The Save branch later reads that file and copies it under a generated name
 * through ImageCopier, then inserts a row into journalentry. The student on journalEntry must be
 * set before Save is pressed, as Login does; Save reads that student's id and index number. Clicks
 * are told apart by button text, so labels and the compared strings must stay equal.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDateTime;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class AddJournalEntry  extends JFrame implements ActionListener{
	
	private JButton image,save,cancel;
	
	private JLabel lblTitle,lblDescription,lblImage;
	
	private JTextArea txtDescription;
	
	private JTextField imagePath;
	
	public JournalEntry journalEntry;
	
	private JFileChooser fileChooser;
	
	 /**
	  * The picker and Save branches share this field; null means no image, and it is reset after a
	  * successful save or a cancelled dialog.
	  */
	 File selectedFile=null;

	public AddJournalEntry(String title){
		super(title);
		
		// With a null layout every component is placed by the absolute bounds given below, so the
		// frame size set by the caller must fit them.
		setLayout(null);
		
		journalEntry=new JournalEntry();
		
		lblTitle=new JLabel("Add Journal Entry");
		lblTitle.setFont(new Font("",Font.PLAIN,18));
		lblTitle.setBounds(50, 0, 200, 30);
		getContentPane().add(lblTitle);
		
		lblDescription=new JLabel("Description");
		lblDescription.setBounds(50, 50, 80, 30);
		getContentPane().add(lblDescription);
		
		txtDescription=new JTextArea();
		txtDescription.setBounds(200, 50, 250, 100);
		getContentPane().add(txtDescription);
		
		lblImage=new JLabel("Image");
		lblImage.setBounds(50, 150, 80, 30);
		getContentPane().add(lblImage);

		imagePath=new JTextField();
		imagePath.setBounds(50, 180, 300, 30);
		imagePath.setEditable(false);
		getContentPane().add(imagePath);
		
		image=new JButton("...");
		image.setBounds(380, 180, 50, 30);
		image.addActionListener(this);
		getContentPane().add(image);
		
		save=new JButton("Save");
		save.setBounds(200, 250, 80, 30);
		save.addActionListener(this);
		getContentPane().add(save);
		
		cancel=new JButton("Cancle");
		cancel.setBounds(300, 250, 80, 30);
		cancel.addActionListener(this);
		getContentPane().add(cancel);
		
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String label=e.getActionCommand();
		
		// An action command defaults to the button text, so "..." identifies the image button.
		if(label.equals("...")){
			fileChooser=new JFileChooser();
			
			FileNameExtensionFilter imageFilter = new FileNameExtensionFilter("Image files (JPG, PNG, GIF)", "jpg", "jpeg", "png", "gif");
            fileChooser.addChoosableFileFilter(imageFilter);
            fileChooser.setFileFilter(imageFilter);
            // Removing the accept-all filter leaves the image filter as the only choice in the
            // dialog.
            fileChooser.setAcceptAllFileFilterUsed(false);
            
            fileChooser.setDialogTitle("Choose a file to open");
            int userSelection = fileChooser.showOpenDialog(this);
            
            if (userSelection == JFileChooser.APPROVE_OPTION) {
                 selectedFile = fileChooser.getSelectedFile();
                imagePath.setText(selectedFile.getAbsolutePath());
                
            } else {
                // Cancelling or closing the dialog also discards any earlier selection.
                selectedFile = null;
                imagePath.setText("");
            }
		}
		else if(label.equals("Save")){
			// Only an empty description is rejected; text made only of spaces passes this check.
			if(!txtDescription.getText().isEmpty()){
				DBConnection dbConnection=new DBConnection();
				
				try {
					
					// The board serial both tags the row and goes into the image file name; it is
					// "UNKNOWN" when the lookup throws.
					String mbSerialNumber=UniquePCIdentifier.getUniqueDeviceID();
					  
					String studenIndex=journalEntry.student.getIndexno();
								
					LocalDateTime currentDate = LocalDateTime.now();
					
					String serverImagePath= "";
					
					if (selectedFile != null) {
						String selectedFileName = selectedFile.getName();
						ImageCopier imageCopier = new ImageCopier();
						String fileExtention = imageCopier.getFileExtention(selectedFileName);
						// Colons in the ISO timestamp become hyphens, e.g. a time part 10:15:30
						// turns into 10-15-30, so index 0421, serial S1 and an extension of png
						// give 0421_S1_<timestamp with hyphens>.png.
						serverImagePath= studenIndex+"_"+ mbSerialNumber + "_"+currentDate.toString().replace(':', '-') + "." + fileExtention;
						// The image is copied before the insert; if this call throws, no row is
						// written.
						imageCopier.transferFile(selectedFile, serverImagePath);
					}
					Connection connection=dbConnection.getConnection();
					PreparedStatement statement=connection.prepareStatement
							("INSERT INTO journalentry(studentId, date, description, imagepath, mbSerial, cpuSerial) VALUES (?,?,?,?,?,?)");
					statement.setInt(1, journalEntry.student.getId());
					// setObject passes the LocalDateTime itself and leaves its conversion to the
					// JDBC driver.
					statement.setObject(2,currentDate);
					statement.setString(3,txtDescription.getText());
					statement.setString(4,serverImagePath);
					statement.setString(5,mbSerialNumber);
					statement.setString(6,"");
					
					int rowsInserted=statement.executeUpdate();
					
					// The form is cleared only when exactly one row was inserted, so otherwise the
					// typed text stays for another try.
					if(rowsInserted==1){
						JOptionPane.showMessageDialog(this, "New Journal Entry added to the System.");
						txtDescription.setText("");
						imagePath.setText("");
						selectedFile = null;
					}
					
				} catch (Exception ex) {
					System.out.println(ex);
					JOptionPane.showMessageDialog(this, "Journal Entry not saved: " + ex.getMessage());
				}
				finally{
					// Runs on success and failure alike, so each Save releases the connection it
					// opened.
					dbConnection.closeConnection();
				}
			}
			else{
				JOptionPane.showMessageDialog(this, "Add a Description.");
			}
		}
		else if(label.equals("Cancle")){
			// Sends a window-closing event, so the frame's default close operation applies as if
			// the title-bar close were clicked; Login sets that operation to exit the program.
			dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
		}
	}
	
	
	
}

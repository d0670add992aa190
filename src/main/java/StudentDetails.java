/*
 * Declares a frame that is an action listener whose handler does nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class StudentDetails extends JFrame implements ActionListener{

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}

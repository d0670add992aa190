/*
 * Copies a file into the image.folder directory named in settings, and extracts extensions.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImageCopier {

	public String getFileExtention(String fileName) {
		// "photo.day.png" gives "png"; a name without a dot comes back whole.
		return fileName.substring(fileName.lastIndexOf('.') + 1);
	}

	public void transferFile(File file, String serverImagePath) throws IOException {
		File folder = new File(DBConnection.settings().getProperty("image.folder"));
		folder.mkdirs();
		Files.copy(file.toPath(), new File(folder, serverImagePath).toPath());
	}
}

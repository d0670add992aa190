/*
 * Loads settings.properties from the classpath and opens JDBC connections from its db.url, db.user
 * and db.password keys, remembering the latest one for closeConnection.
 */
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class DBConnection {

	private Connection connection;

	public static Properties settings() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = DBConnection.class.getResourceAsStream("/settings.properties")) {
			settings.load(in);
		}
		return settings;
	}

	public Connection getConnection() throws Exception {
		Properties settings = settings();
		// Each call replaces the stored connection, so closeConnection only closes the most
		// recently opened one.
		connection = DriverManager.getConnection(settings.getProperty("db.url"),
				settings.getProperty("db.user"), settings.getProperty("db.password"));
		return connection;
	}

	public void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
}

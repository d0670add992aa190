/*
 * Holds a user's id, index number and password field, with password hashing and checking and bulk
 * creation of users. hashPassword derives a PBKDF2-SHA256 key and encodes salt and hash as Base64.
 * checkPassword, which Login calls, rehashes a candidate with the stored salt. addUserbyList
 * inserts rows into the user table with hashed initial passwords.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class User {
	private int id;
	private String indexno;
	private String pw;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIndexno() {
		return indexno;
	}

	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}
	
	@Override
    public String toString() {
        return indexno;
    }

	// A password is stored as "salt:hash", PBKDF2 with a random salt when none is given.
	public static String hashPassword(String pw, byte[] salt) throws Exception {
		if (salt == null) {
			salt = new byte[16];
			new SecureRandom().nextBytes(salt);
		}
		// The hash uses 600000 iterations and a 256-bit key; the 16-byte salt and 32-byte hash
		// encode to 24 and 44 Base64 characters, so the stored string is 69 characters long.
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(pw.toCharArray(), salt, 600000, 256)).getEncoded();
		return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(hash);
	}

	public static boolean checkPassword(String pw, String stored) throws Exception {
		// The part before the first colon is the salt; rehashing with it reproduces the full
		// salt:hash string when the password is right.
		String hash = hashPassword(pw, Base64.getDecoder().decode(stored.split(":")[0]));
		// MessageDigest.isEqual compares the whole strings, and its run time does not depend on
		// where the first difference falls.
		return MessageDigest.isEqual(hash.getBytes(), stored.getBytes());
	}
	
	/**
	 * nameList must be at least as long as indexNoList, or indexing it throws once past its end.
	 */
	public void addUserbyList(String[] indexNoList,String[] nameList){
		for(int i=0;i<indexNoList.length;i++){
			String indexNo=indexNoList[i];
			String studentName=nameList[i];
			// Each row gets its own connection, closed in finally, and a failed insert is printed
			// and skipped so the remaining rows still run.
			DBConnection dbConnection=new DBConnection();
			
			try {
				
				Connection connection=dbConnection.getConnection();
				PreparedStatement statement=connection.prepareStatement("INSERT INTO user(indexno,name, pw) VALUES (?,?,?)");
				statement.setString(1, indexNo);
				statement.setString(2, studentName);
				// A fresh random salt for each user gives users with the same initial password
				// different stored strings.
				statement.setString(3, hashPassword("1234", null));
				
				int rowsInserted=statement.executeUpdate();
				
				if(rowsInserted==1){
					System.out.println(indexNo+" added to the System");
				}
			} catch (Exception ex) {
				System.out.println(ex);
			}
			finally{
				dbConnection.closeConnection();
			}
		}
		
	}
}

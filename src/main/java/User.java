import java.sql.Connection;
import java.sql.PreparedStatement;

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
	
	public void addUserbyList(String[] indexNoList,String[] nameList){
		for(int i=0;i<indexNoList.length;i++){
			String indexNo=indexNoList[i];
			String studentName=nameList[i];
			DBConnection dbConnection=new DBConnection();
			
			try {
				
				Connection connection=dbConnection.getConnection();
				PreparedStatement statement=connection.prepareStatement("INSERT INTO user(indexno,name, pw) VALUES (?,?,?)");
				statement.setString(1, indexNo);
				statement.setString(2, studentName);
				statement.setString(3, "1234");
				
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

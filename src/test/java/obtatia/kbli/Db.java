package obtatia.kbli;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import obtatia.db.connDb;

// the tests' own SQL on the kbli database: each row comes back as its columns joined by '|'
class Db extends connDb {
	static List<String> sql(String sql,String... values) throws Exception {
		List<String> lic=new ArrayList<>();
		try (PreparedStatement ps=conn("kbli").prepareStatement(sql)) {
			for(int i=0;i<values.length;i++) {
				ps.setString(i+1,values[i]);
			}
			if(ps.execute()) {
				ResultSet rset=ps.getResultSet();
				while(rset.next()) {
					StringJoiner row=new StringJoiner("|");
					for(int c=1;c<=rset.getMetaData().getColumnCount();c++) {
						row.add(rset.getString(c));
					}
					lic.add(row.toString());
				}
			}
		}
		return lic;
	}
}

/*
 * Reads and edits rows of the kbli table, and keeps a hit counter, through the query methods
 * inherited from connDb. detail increments the counter and then fetches one record by iddata,
 * while listForm returns every record for a year. doPost reads form parameters, sends a "ganti"
 * request to ganti, and turns the update count into a message through Lapor.ilapor.
 */
package obtatia.kbli;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import obtatia.db.connDb;
import obtatia.design.material.Lapor;

public class Kbli extends connDb {
	Lapor lapor=new Lapor();
	int x=0;
	boolean tf=false;
	String hsl="";
	String qry="";
	String dbname="kbli";
	
	public static void main(String[] args) {	
		 System.out.println("ObtaTia"); 
	}
	
	/**
	 * The counter is incremented on every call, even when no row matches, in which case the method
	 * returns null. The fields come in the order kode, judul, ket, thn, ktgr, acuan.
	 */
	public String[] detail(String idk) throws SQLException, ClassNotFoundException {
		updateHit();
		String[] lic=null;
		ResultSet rset=listData(dbname,
				"SELECT "
						+ " kode, judul, ket, thn, ktgr, acuan " 
						+ " FROM kbli "
						+ "WHERE iddata="+literal(idk));
			if(rset.next()) 
			lic=new String[] {rset.getString(1),rset.getString(2),
 				rset.getString(3),rset.getString(4),rset.getString(5),rset.getString(6)
 			}; 
		return lic;
	}
	
	public String[][] listForm(String thn) throws SQLException, ClassNotFoundException {
		qry="SELECT iddata, kode, judul, ktgr, acuan FROM kbli WHERE thn="+literal(thn)+" ORDER BY acuan, kode, judul";
		// The array is sized by running the same query through SizeRow before the rows are read.
		String[][] lic=new String[SizeRow(dbname,qry)][5];
		int in=0;
		ResultSet rset=listData(dbname,qry);
		while(rset.next()){

			lic[in]=new String[] {rset.getString(1),rset.getString(2),
 				rset.getString(3),rset.getString(4),rset.getString(5)
			};
 			in++;
		}	

		return lic;
	}

	 /**
	  * Only tomb "ganti" runs an update; any other non-null tomb reports the x left from earlier
	  * calls. A null tomb returns the previous hsl unchanged, and any exception reports ilapor(0).
	  */
	 public String doPost(HttpServletRequest request) throws ServletException, SQLException, ClassNotFoundException {
		 try {
			 String tomb=request.getParameter("tomb");
			 String idk=request.getParameter("idk");
			 String kode=request.getParameter("kode");
			 String judul=request.getParameter("judul");
			 String ket=request.getParameter("ket");
			 String ktgr=request.getParameter("ktgr");
			 if( tomb !=null ) {
		     	if(tomb.equals("ganti")) {
		     		x=ganti(idk,kode,judul,ket,ktgr);
		     	}
	 	     	hsl=lapor.ilapor(x);
	 	    }	  
		} catch (Exception e) {
			System.out.println("Cannot Execute Properly");
			hsl=lapor.ilapor(0);
		}
			return hsl;
	 }
	 	 
	 public int ganti(String idk,String kode,String judul,String ket,String ktgr) throws SQLException, ClassNotFoundException { 
		 // Overwrites kode, judul, ket and ktgr of the row whose iddata equals idk.
		 qry="UPDATE kbli SET kode = "+literal(kode)+", judul = "+literal(judul)+", ket = "+literal(ket)+", ktgr = "+literal(ktgr)+" WHERE iddata = "+literal(idk);
	     x=updateData(dbname,qry);
		 return x;
	 }

	 private static String literal(String s) {
		 return "E'"+String.valueOf(s).replace("\\", "\\\\").replace("'", "''")+"'";
	 }
	 
	 public String[] detailHit() throws SQLException, ClassNotFoundException {
		 String[] lic=null;
			ResultSet rset=listData(dbname,"SELECT "
					+ " to_char(COALESCE(hit,'0'),'999,999,999,999,999'), waktu " 
					+ " FROM hit LIMIT 1");
				rset.next(); 
				lic=new String[] {
				  rset.getString(1).replace(",", ".").trim(),
     			  rset.getString(2) 
 				}; 
			return lic;
	 }
	 
	 public void updateHit() throws SQLException, ClassNotFoundException {
		 // With no WHERE clause, every row of hit is incremented and stamped.
		 qry="UPDATE hit SET hit = hit+1, waktu = CURRENT_TIMESTAMP";
		 updateData0(dbname, qry);
	 }

}

/*
 * Loads the first sheet of an xlsx workbook into the kbli table of the "kbli" database for the
 * year in thnkbli. read walks rows downward from a fixed start row, joins the text of columns A
 * and B, and passes it to prosesData, which uses ktgrData to split it into code, title,
 * description and category. Rows of category "kbli" or "judul" are inserted by tambah unless cek
 * already finds their code for that year. "lanjutan" rows are appended by ganti to the ket of the
 * closest earlier row that is not a continuation. The fields x and x1 are shared between read and
 * tambah to count inserted rows.
 */
package obtatia.kbli;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import obtatia.db.connDb;
import obtatia.help.XSHelp;

public class Excelx { 

	 connDb koneksi=new connDb();
	 XSHelp xhelp=new XSHelp();
	 String dbname="kbli";
	 boolean tf=false;
	 String hsl="";	
	 /**
	  * x holds the update count of the row being handled, and x1 holds the running total that read
	  * returns.
	  */
	 int x=0;
	 int x1=0; 
	 String thnkbli="2025"; 
	 String filePath="X:\\XSATRIYA\\Apache Software Foundation\\Tomcat 9.0\\webapps\\ROOT\\kbli\\datafile\\kbli-2025-1.xlsx";
	 
	 public static void main(String[] args) throws IOException, ClassNotFoundException, ParseException, SQLException {	
		 System.out.println("ObtaTia"); 
		 Excelx excel=new Excelx();	 
		 // An optional first argument replaces the default workbook path.
		 if(args.length>0) excel.filePath=args[0];
		 System.out.println(excel.read());
	 }

	 public int read() throws IOException, ClassNotFoundException, ParseException, SQLException { 
	 	try (FileInputStream excelFile = new FileInputStream(new File(filePath));
	 	    XSSFWorkbook wb = new XSSFWorkbook(excelFile)) { 

	 	    DataFormatter idf = new DataFormatter();
	 	    
	 	    // brs is a 1-based row number, so getRow(brs-1) reads the matching 0-based POI row,
	 	    // and akhirbaris is the 1-based number of the last row.
	 	    int awalbaris=2995;
	 	    int akhirbaris=0;		
	 	    Sheet sheet = wb.getSheetAt(0);
	 	    akhirbaris=sheet.getLastRowNum()+1;
	 	    System.out.println(akhirbaris);
	 	    x1=0; x=0;
	 	    for(int brs=awalbaris;brs<=akhirbaris;brs++) { 
	    		
	 			// Reading stops at the first row whose column A formats to an empty string, even
	 			// if later rows hold data.
	 			if(idf.formatCellValue(sheet.getRow(brs-1).getCell(0)).equals(""))  {
	 				break;
	 			}
	 			else {
	 				// x is reset here, so continuation rows add 0 to x1 because ganti returns
	 				// nothing, and a duplicate code also adds 0 because tambah then returns this
	 				// reset x.
	 				x=0;
	 				String texta=idf.formatCellValue(sheet.getRow(brs-1).getCell(0));
	 	    		String textb=idf.formatCellValue(sheet.getRow(brs-1).getCell(1));
	 	    		String textab=texta+textb; 
	 	    		String[] ar=prosesData(textab);
	 	    		// continuation rows are appended to the ket of the nearest preceding non-continuation row
	 	    		if(ar[3].equals("lanjutan")) {
	 	    			// Each nested check looks one row further back (brs-2, brs-3, then brs-4
	 	    			// as 0-based indexes) until a row is not a continuation.
	 	    			String textbeforea=idf.formatCellValue(sheet.getRow(brs-2).getCell(0));
		 	    		String textbeforeb=idf.formatCellValue(sheet.getRow(brs-2).getCell(1));
		 	    		String textbeforeab=textbeforea+textbeforeb;
		 	    		String[] arbefore=prosesData(textbeforeab);
		 	    		
		 	    		if(arbefore[3].equals("lanjutan")) {
			 	    		String textbeforeac=idf.formatCellValue(sheet.getRow(brs-3).getCell(0));
				 	    	String textbeforebc=idf.formatCellValue(sheet.getRow(brs-3).getCell(1));
				 	    	String textbeforeabc=textbeforeac+textbeforebc;
				 	    	String[] arbeforec=prosesData(textbeforeabc);
				 	    	
				 	    	if(arbeforec[3].equals("lanjutan")) {
				 	    		int brsbefore=brs-4;
				 	    		String textbeforeacd=idf.formatCellValue(sheet.getRow(brsbefore).getCell(0));
					 	    	String textbeforebcd=idf.formatCellValue(sheet.getRow(brsbefore).getCell(1));
					 	    	String textbeforeabcd=textbeforeacd+textbeforebcd;
					 	    	String[] arbefored=prosesData(textbeforeabcd);
					 	    	
					 	    	// further continuation rows: step back to the row that they continue
					 	    	while(arbefored[3].equals("lanjutan")) {
					 	    		brsbefore--;
					 	    		arbefored=prosesData(idf.formatCellValue(sheet.getRow(brsbefore).getCell(0))+idf.formatCellValue(sheet.getRow(brsbefore).getCell(1)));
					 	    	}
					 	    	// The earlier row's id is paired with this row's own text, so
					 	    	// three or more continuation lines in a row all add to the same
					 	    	// record.
					 	    	ganti(arbefored[0],ar[2],thnkbli);
				 	    	}
				 	    	else { 
				 	    		ganti(arbeforec[0],ar[2],thnkbli);
				 	    	}
		 	    		}
		 	    		else {
		 	    			ganti(arbefore[0],ar[2],thnkbli);
		 	    		}
	 	    		}
	 	    		else {
	 	    			x=tambah(brs,ar[0],ar[1],ar[2],thnkbli,ar[3]);
	 	    		}
	 	    		x1=x+x1;
	 			}
	 	    }
	 	}
	 	catch(FileNotFoundException E) {
	 		// The stack trace is printed and the exception rethrown; try-with-resources has
	 		// already closed the stream and workbook.
	 		E.printStackTrace();
	 		throw E;
	 	}
	 	catch (IOException e) {
	 	    e.printStackTrace();
	 	    throw e;
	 	}
	 	return x1;
	 }
	 
	 /**
	  * The first character picks the category: a character that XSHelp.isNumeric accepts gives
	  * "kbli"; "-" gives "lanjutan"; anything else gives "judul" only if the first space is at
	  * index 0 or 1 or there is no space. For example, "A Pertanian" (space at 1) is "judul",
	  * while "Mencakup usaha" (space at 8) is "lanjutan". txt must be non-empty.
	  */
	 public String ktgrData(String txt) {	
 		String getFirst=txt.substring(0,1);	
 		int posisi_spasi=txt.indexOf(" ");
 		if(xhelp.isNumeric(getFirst)==true) {
 			hsl="kbli";
 		}
 		else if(!getFirst.equals("-")) {
 			if(posisi_spasi<2) {
 				hsl="judul";
 			}
 			else {
 				hsl="lanjutan";
 			}
 		}
 		else {
 			hsl="lanjutan";
 		}
 		return hsl;
	 }
	 
	 /**
	  * Returns null for null or empty text, otherwise {id, jdl, ket, ktgr}. A continuation keeps
	  * all its text in ket with empty id and jdl. Other rows split at the first space and the
	  * first newline; for example, "01111 Pertanian\nMencakup" gives id "01111", jdl "Pertanian"
	  * and ket "Mencakup". Runs of two or more whitespace characters collapse to one space.
	  */
	 public String[] prosesData(String txt) {	
	 	  String[] lic=null;	 
	 	  String ktgr="";
	 	  String id="";String jdl="";String ket="";
	 	  if(txt!=null && !txt.equals("")) {
	 		  ktgr=ktgrData(txt);	 
	 	  	if(ktgr.equals("lanjutan")) {
	 	  		ket=txt.replaceAll("\\s{2,}"," ").trim();
	 	  	}
	 	  	else {
	 	  		int posisi_spasi=txt.indexOf(" ");
	 	  		// If there is no space, the id runs to the first newline, or to the end of the
	 	  		// text when there is no newline either.
	 	  		if(posisi_spasi<0) posisi_spasi=txt.contains("\n") ? txt.indexOf("\n") : txt.length();
		 	  	id=txt.substring(0,posisi_spasi);
		 	  	if(txt.contains("\n")) {
		 	  		int posisi_enter=txt.indexOf("\n");
		 	   		jdl=txt.substring(posisi_spasi,posisi_enter).replaceAll("\\s{2,}"," ").trim();
		 	   		ket=txt.substring(posisi_enter,txt.length()).replaceAll("\\s{2,}"," ").trim();
		 	  	}
		 	  	else { 
		 	   		jdl=txt.substring(posisi_spasi,txt.length()).replaceAll("\\s{2,}"," ").trim(); 
		 	   		ket="";
		 	  	}
	 	  	}	 
	 	   	lic=new String[] {id,jdl,ket,ktgr}; 
	 	  }	
		  return lic;
	 }
	 
		 
		 /**
		  * iddata is the code followed by the 0-based row index padded to five digits: row 3000
		  * gives "2999", then "02999", so code "01111" gives "0111102999".
		  */
		 public int tambah(int baris,String kode,String judul,String ket,String thn,String ktgr) throws SQLException, ClassNotFoundException, ParseException { 
			  String a=Integer.toString(baris-1);
			  String b="";
			  if(a.length()==5) {b=a;}
			  else if(a.length()==4) {b="0"+a;}
			  else if(a.length()==3) {b="00"+a;}
			  else if(a.length()==2) {b="000"+a;}
			  else {b="0000"+a;}
			  
			  String iddata=kode+b;
				
			  if(!cek(thn,kode)) {
		 	      x=koneksi.updateData(dbname,"INSERT INTO kbli (iddata, kode, judul, ket, thn, ktgr, xcreated) "
				      + "VALUES ("+literal(iddata)+", "+literal(kode)+", "+literal(judul)+", "+literal(ket)+", "+literal(thn)+", "+literal(ktgr)+", CURRENT_TIMESTAMP)");
			  }
		 	  return x;
		 }
		 
		 /**
		  * The update runs only when exactly one row matches the code and year. It sets ket when
		  * ket is empty or null, and otherwise appends the new text after a space.
		  */
		 public void ganti(String kode,String ket,String thn) throws SQLException, ClassNotFoundException, ParseException { 
			    if(cek(thn,kode)==true) {
			    	     	koneksi.updateData0(dbname,"UPDATE kbli "
			    	     			+ " SET ket = CASE WHEN COALESCE(ket,'')='' THEN "+literal(ket)+" ELSE Concat(ket, "+literal(" "+ket)+") END"
			                		+ " WHERE kode="+literal(kode)+" AND thn="+literal(thn));	
			    }
		 }
			
		 /**
		  * Returns true only for a count of exactly one, so both a missing code and duplicate
		  * codes give false.
		  */
		 public boolean cek(String thn,String kode) throws SQLException, ClassNotFoundException { 
			   ResultSet rset=koneksi.listData(dbname,"SELECT COUNT(*) FROM kbli WHERE kode="+literal(kode)+" AND thn="+literal(thn));
			   rset.next();
			   tf=rset.getInt(1)==1;
			   return tf;
		 }

		 private static String literal(String s) {
			   // Builds a PostgreSQL escape-string literal by doubling backslashes and single
			   // quotes; a null argument becomes the text "null".
			   return "E'"+String.valueOf(s).replace("\\", "\\\\").replace("'", "''")+"'";
		 }
}

/*
 * Tests Excelx against the kbli database. One test writes a temporary workbook, runs read,
 * compares the stored rows and checks that a second read adds none. The other test feeds single
 * strings to ktgrData and prosesData. Cleanup before and after each test deletes year 2025 rows
 * whose kode is Z or matches 0000_, the same filter that rows() reads, so a failed run leaves
 * nothing to skew the counts.
 */
package obtatia.kbli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelxTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	@Before
	@After
	public void bersih() throws Exception {
		// LIKE '0000_' matches the five-character codes 00001 to 00003 used below.
		Db.sql("DELETE FROM kbli WHERE thn=? AND (kode=? OR kode LIKE ?)","2025","Z","0000_");
	}

	List<String> rows() throws Exception {
		return Db.sql("SELECT iddata, kode, judul, ket, thn, ktgr FROM kbli WHERE thn=? AND (kode=? OR kode LIKE ?) ORDER BY iddata","2025","Z","0000_");
	}

	@Test
	public void importsWorkbookOnce() throws Exception {
		File file=tmp.newFile("kbli.xlsx");
		// A line starting with "-" or plain text continues the previous entry, and "00003 TIGA\n"
		// has no description after its newline.
		String[] baris={"Z PERCOBAAN","00001 SATU\nUraian satu.","- lanjutan satu","00002 DUA\nUraian dua.",
				"- lanjutan a","dan lanjutan b","lanjutan c","lanjutan d","00003 TIGA\n",""};
		try (XSSFWorkbook wb=new XSSFWorkbook(); FileOutputStream out=new FileOutputStream(file)) {
			Sheet sheet=wb.createSheet();
			for(int i=0;i<baris.length;i++) {
				// Row index is 2994+i, so baris[8] ("00003 TIGA\n") lands on row 3002, the row
				// given a column B description.
				sheet.createRow(2994+i).createCell(0).setCellValue(baris[i]);
			}
			sheet.getRow(3002).createCell(1).setCellValue("Uraian tiga.");
			wb.write(out);
		}
		Excelx excel=new Excelx();
		excel.filePath=file.getPath();
		excel.read();
		// Each iddata is the kode followed by the row index padded to five digits, e.g. 00001 on
		// row 2995 gives 0000102995. Continuation lines join the previous ket with single spaces,
		// and TIGA takes its ket from column B.
		List<String> expected=Arrays.asList(
				"0000102995|00001|SATU|Uraian satu. - lanjutan satu|2025|kbli",
				"0000202997|00002|DUA|Uraian dua. - lanjutan a dan lanjutan b lanjutan c lanjutan d|2025|kbli",
				"0000303002|00003|TIGA|Uraian tiga.|2025|kbli",
				"Z02994|Z|PERCOBAAN||2025|judul");
		assertEquals(expected,rows());

		// Re-reading the same file must not duplicate rows.
		excel.read();
		assertEquals(4,rows().size());
	}

	@Test
	public void rowRules() {
		Excelx excel=new Excelx();
		assertEquals("kbli",excel.ktgrData("01111 JAGUNG"));
		assertEquals("judul",excel.ktgrData("A PERTANIAN"));
		assertEquals("lanjutan",excel.ktgrData("- butir"));
		assertEquals("lanjutan",excel.ktgrData("dan lainnya"));
		// Runs of spaces collapse to one, the text after the newline becomes ket, and trailing
		// spaces are dropped.
		assertArrayEquals(new String[] {"01111","PERTANIAN JAGUNG","Uraian jagung","kbli"},
				excel.prosesData("01111 PERTANIAN   JAGUNG\nUraian   jagung "));
		assertArrayEquals(new String[] {"A","PERTANIAN","","judul"},excel.prosesData("A PERTANIAN"));
		assertArrayEquals(new String[] {"A","","","judul"},excel.prosesData("A"));
		assertArrayEquals(new String[] {"","","- butir satu","lanjutan"},excel.prosesData("-  butir  satu "));
		assertNull(excel.prosesData(""));
	}
}

/*
 * Tests Kbli against kbli rows of year 1900, which are seeded before each test and deleted after
 * it. isi calls hapus first, so leftovers from an aborted run are removed. request builds a proxy
 * HttpServletRequest whose getParameter reads the map, while every other method returns null. hits
 * reads the first detailHit field as a number.
 */
package obtatia.kbli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KbliTest {
	@Before
	public void isi() throws Exception {
		hapus();
		String insert="INSERT INTO kbli (iddata, kode, judul, ket, thn, ktgr, acuan) VALUES (?, ?, ?, ?, ?, ?, ?)";
		// Inserted before T0000100000, so the order that listForm returns does not come from
		// insertion order.
		Db.sql(insert,"T0000200001","00002","DUA","","1900","kbli","A");
		Db.sql(insert,"T0000100000","00001","SATU","Uraian satu","1900","kbli","A");
	}

	@After
	public void hapus() throws Exception {
		Db.sql("DELETE FROM kbli WHERE thn=?","1900");
	}

	static HttpServletRequest request(Map<String,String> param) {
		return (HttpServletRequest) Proxy.newProxyInstance(KbliTest.class.getClassLoader(),new Class<?>[] {HttpServletRequest.class},
				(proxy,method,args) -> method.getName().equals("getParameter") ? param.get(args[0]) : null);
	}

	static long hits(Kbli kbli) throws Exception {
		// Dots are removed as thousands separators, e.g. "1.234" becomes 1234.
		return Long.parseLong(kbli.detailHit()[0].replace(".",""));
	}

	@Test
	public void listsYear() throws Exception {
		String[][] lic=new Kbli().listForm("1900");
		assertEquals(2,lic.length);
		assertArrayEquals(new String[] {"T0000100000","00001","SATU","kbli","A"},lic[0]);
		assertEquals("T0000200001",lic[1][0]);
	}

	@Test
	public void detailCountsHit() throws Exception {
		long before=hits(new Kbli());
		assertArrayEquals(new String[] {"00001","SATU","Uraian satu","1900","kbli","A"},new Kbli().detail("T0000100000"));
		// Each detail call must add exactly one hit.
		assertEquals(before+1,hits(new Kbli()));
	}

	@Test
	public void editFromPostedForm() throws Exception {
		// tomb=ganti selects the edit path, and the quotes in ket must be stored unchanged.
		String hsl=new Kbli().doPost(request(Map.of("tomb","ganti","idk","T0000100000",
				"kode","00009","judul","SEMBILAN","ket","Uraian 'baru'","ktgr","kbli")));
		assertEquals("Data berhasil disimpan",hsl);
		assertArrayEquals(new String[] {"00009","SEMBILAN","Uraian 'baru'","1900","kbli","A"},new Kbli().detail("T0000100000"));

		// An unknown idk changes no rows, so the failure message is expected.
		hsl=new Kbli().doPost(request(Map.of("tomb","ganti","idk","T9999999999",
				"kode","00009","judul","SEMBILAN","ket","","ktgr","kbli")));
		assertEquals("Data gagal disimpan",hsl);
	}
}

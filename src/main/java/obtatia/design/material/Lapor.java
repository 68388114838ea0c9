package obtatia.design.material;

public class Lapor {
	// the message after an edit: x is the number of rows changed
	public String ilapor(int x) {
		if(x>0) {
			return "Data berhasil disimpan";
		}
		return "Data gagal disimpan";
	}
}

package library.main.general;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip into location. Entry names are appended directly, so location needs a trailing
 * separator: "/a/b/" + "x.txt" gives "/a/b/x.txt", while "/a/b" would give "/a/bx.txt".
 */
public class Decompress {
	private String _zipFile;
	private String _location;
	private int previousProgress = 0;
	
	public Decompress(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;

		_dirChecker("");
	}

	public void unzip() throws Exception {
		try  {
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
					// Any entry with a ".." segment is skipped, and the rest of the archive is
					// still extracted.
					if(!isSafeEntryName(ze.getName())) {
						continue;
					}
					if(ze.isDirectory()) {
						_dirChecker(ze.getName());
					} 
					else {
						// A parent directory is created only by an earlier directory entry.
						// Without one, this open fails and the whole unzip throws.
						FileOutputStream fout = new FileOutputStream(_location + ze.getName());
						
						byte[] data = new byte[1024];
						for (int count = zin.read(data); count != -1; count = zin.read(data)) {
							fout.write(data, 0, count);
						}
							
						zin.closeEntry();
						fout.close();
					}
				}
			zin.close();

		} catch(Exception e) {
			Log.e("Decompress", "unzip", e);
			throw new Exception("Decompress : " + e.getMessage());
		}
	}

	// Rejects entry names that would escape the target directory
	private boolean isSafeEntryName(String name) {
		for (String part : name.split("[/\\\\]")) {
			if (part.equals(".."))
				return false;
		}
		return true;
	}

	private void _dirChecker(String dir) {
		File f = new File(_location + dir);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}

	public void setZipHandler(Handler zipHandler) {
	}
	
	/**
	 * Uses 1024-based units with a trailing space: 1536 gives "1.50 KB ", 2097152 gives "2.00 MB
	 * ", and 500 gives "500.0 Bytes ".
	 */
	public String valueFormat(float size) {
		// calculate in mega byte
		if((size/1024)/1024 >= 1)
			return String.format("%.2f", size/1024/1024) + " MB ";
		
		// calculate in kilo byte
		if(size/1024 >= 1)
			return  String.format("%.2f", size/1024) + " KB ";

		// calculate in byte
		return size + " Bytes ";
	}
}

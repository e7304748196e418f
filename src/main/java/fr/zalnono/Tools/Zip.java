/*
 * Unpacks a zip archive into a folder: directory entries become folders, and each file entry is
 * copied through a 1 KB buffer to the same relative path. An IOException stops the extraction and
 * is only logged, so callers see no error and files already written stay.
 */
package fr.zalnono.Tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

	/**
	 * Décompresse l'archive dans le répertoire donné, en gardant les sous-répertoires des entrées
	 */
	public static void unZipIt(String zipFile, String outputFolder) {
		byte[] buffer = new byte[1024];
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				File newFile = new File(outputFolder, entry.getName());
				if (entry.isDirectory()) {
					newFile.mkdirs();
					continue;
				}
				// The archive need not list a file's folder as an entry of its own.
				newFile.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(newFile)) {
					int len;
					while ((len = zis.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				}
			}
		} catch (IOException e) {
			Log.e("###", "unZipIt : " + e.getMessage());
		}
	}
}

/*
 * An exception whose printStackTrace also appends a timestamped line with its message to a log
 * file on external storage. The log directory is created on demand, and write errors are only
 * printed.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShakeThemeException extends Exception {

	private static final long serialVersionUID = -5838172235653906428L;
	
	/**
	 * Computed on each construction from the current external storage directory.
	 */
	private final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.kia/log/";
	private final String FILE_NAME = "kiaTheme.log";
	
	public ShakeThemeException(String error)
	{
		super(error);
	}
	
	@Override
	public void printStackTrace() 
	{
		super.printStackTrace();
		writeLine(getMessage());
	}
	
	private void writeLine(String log)
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String line = "["+formatter.format(cal.getTime())+"] " + log;
		
		BufferedWriter bw;
		try {
			File f = new File(LOG_PATH);
			if(!f.isDirectory())
			{
				f.mkdirs();
			}
			// Opened in append mode, so each call adds one line, such as "[2000-01-31 13:05:09]
			// message", after the existing ones.
			bw = new BufferedWriter(new FileWriter(LOG_PATH + FILE_NAME,true));
			bw.write(line);
			bw.newLine();
			bw.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}

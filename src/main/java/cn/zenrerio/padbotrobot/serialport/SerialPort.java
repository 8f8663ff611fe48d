package cn.zenrerio.padbotrobot.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial device opened for reading and writing, set raw at the given baud rate with stty.
 */
public class SerialPort {

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	/**
	 * @param flags not used: the device is always opened for reading and writing
	 * @throws IOException when the device cannot be opened or set up
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		mFileInputStream = new FileInputStream(device);
		mFileOutputStream = new FileOutputStream(device);
		try {
			Process stty = new ProcessBuilder("stty", "-F", device.getPath(), String.valueOf(baudrate), "raw", "-echo")
					.redirectErrorStream(true).start();
			if (stty.waitFor() != 0) {
				throw new IOException("stty failed on " + device);
			}
		} catch (InterruptedException | IOException e) {
			close();
			throw new IOException("cannot set up " + device, e);
		}
	}

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	public void close() {
		try {
			mFileInputStream.close();
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

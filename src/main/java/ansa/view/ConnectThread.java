/*
 * Fetches the whole reply to one server request on its own thread, so that the caller can wait for
 * it with a time limit. The constructor stores the request text and the URL. run opens the URL,
 * picks a decoder from the two characters that follow "Req=", and copies every character into
 * buffer. It sets status to true only when the read completes. An IOException is kept in
 * ioException and leaves status false, so a caller that finds status false and no exception knows
 * the read has not ended.
 */
package ansa.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/**
 * Manadge the connection...
 */
class ConnectThread extends Thread {

	public StringBuffer buffer;
	public boolean status;
	public IOException ioException;
	private final String connectString;
	private final URL url;

	ConnectThread(String str, URL url) {
		connectString = str;
		this.url = url;
		buffer = new StringBuffer();
		status = false;
		ioException = null;
	}

	public void run() {
		InputStream stream = null;
		InputStreamReader inputStreamReader = null;
		try {
			int value;
			int firstChar = 0;
			// These are characters 4 and 5 of the request, the text right after "Req=":
			// "Req=4&SessId=..." gives "4&", and "Req=15..." gives "15".
			String identifier = connectString.substring(4, 6);
			stream = url.openStream();
			//these requests may come back compressed
			if (identifier.equals("4&")
				|| identifier.equals("5&")
				|| identifier.equals("15")
				|| identifier.equals("20")
				|| identifier.equals("25")) {
				InflaterInputStream iis = new InflaterInputStream(stream);
				boolean goodData = true;
				try {
					// Reading one byte through the inflater tests whether the reply really is
					// compressed, and the character it returns starts the copy loop below.
					firstChar = iis.read();
				}
				catch (ZipException ze) {
					// not compressed: the reply is read again, plain, on a new stream
					stream.close();
					// firstChar stays 0 on this path, and U+0000 is identifier-ignorable, so the
					// loop drops it instead of appending it.
					inputStreamReader = new InputStreamReader(url.openStream(), "UTF8");
					goodData = false;
				}
				if (goodData) {
					inputStreamReader = new InputStreamReader(iis, "UTF8");
				}
			}
			else if (identifier.equals("23") || identifier.equals("24")) {
				// No charset is given here, so these replies are decoded with the platform
				// default.
				inputStreamReader = new InputStreamReader(stream);
				firstChar = inputStreamReader.read();
			}
			else {
				inputStreamReader = new InputStreamReader(stream, "UTF8");
				firstChar = inputStreamReader.read();
			}
			BufferedReader reader = new BufferedReader(inputStreamReader);
			for (value = firstChar; value > -1; value = reader.read()) {
				if (!Character.isIdentifierIgnorable((char) value)) {
					buffer.append((char) value);
				}
			}
			status = true;
		}
		catch (IOException ex) {
			ioException = ex;
			status = false;
		}
		finally {
			// closed on every path, a failed read too: the reader closes the stream it reads
			try {
				if (inputStreamReader != null) inputStreamReader.close();
				else if (stream != null) stream.close();
			} catch (IOException ioe) {
			}
		}
	}
}

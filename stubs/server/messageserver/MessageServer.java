// Stand-in for the remote message server that MessageDialogs reads, which can't be reached here.
// Installed for the JVM, it answers https requests with the file at the URL's path under the folder
// that the system property messages.dir names (stubs/messages by default), and fails a request as
// a missing page does when there is no such file. Used by the start and the tests only.
package messageserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class MessageServer extends URLStreamHandler implements URLStreamHandlerFactory
{
	public static final String FOLDER = "messages.dir";
	
	/**
	 * A JVM takes one factory. The folder is read per request, so a factory installed from another
	 * class loader serves the same folder.
	 */
	public static void install()
	{
		try
		{
			URL.setURLStreamHandlerFactory(new MessageServer());
		}
		catch(Error alreadyInstalled)
		{
		}
	}
	
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		return protocol.equals("https") ? this : null;
	}
	
	protected URLConnection openConnection(URL url)
	{
		return new URLConnection(url)
		{
			// Unlike a real connection, connect does nothing; the file opens only in
			// getInputStream.
			public void connect()
			{
			}
			
			public InputStream getInputStream() throws IOException
			{
				// Only the URL path picks the file; host and query are ignored.
				File file = new File(System.getProperty(FOLDER, "stubs/messages"), url.getPath());
				
				if(!file.isFile())
					throw new FileNotFoundException(url.toString());
				
				return new FileInputStream(file);
			}
		};
	}
}

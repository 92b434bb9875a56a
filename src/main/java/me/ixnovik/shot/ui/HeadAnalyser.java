/*
 * Downloads a head package described by a HeadBean. parsebytes receives the main file's HTTP
 * entity and stores it in the head cache directory for the bean id, then fetches the lyric, image
 * and data files through down(), copying each into the merge directory under a fixed name. The
 * listener is called on the UI thread: run() posts the current statu and filePath, which is 0
 * while bytes arrive and -1 after a failure, and a final update with 1 is posted only if no step
 * failed. Each file is written to a ".temp" name first, and a file that already exists is reused
 * without downloading.
 */
package me.ixnovik.shot.ui;

import android.app.Activity;

import com.ixnovik.me.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.ShotLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HeadAnalyser implements HttpAnalyser,Runnable{
	
	/**
	 * 0 while working, -1 after any failure; once -1 it stays -1 for the rest of parsebytes.
	 */
	int statu = 0;
	private Activity ctx;
	private FileDownloadListener listener;
	private HeadBean hb;
	/**
	 * Null until the main file is saved, so progress updates during its download pass null.
	 */
	String filePath;
	
	HeadAnalyser( Activity ctx, FileDownloadListener listener, HeadBean hb ){
		this.ctx = ctx;
		this.listener = listener;
		this.hb = hb;
	}
	
	/**
	 * Reads the first two bytes and matches them against byte-order marks. Example: a file
	 * starting FE FF gives p = 0xfeff and "UTF-16BE"; an empty file gives (-1 << 8) + -1 = -257
	 * and falls to "UTF-8".
	 */
	public static String codeString(String fileName) throws Exception {
		BufferedInputStream bin = new BufferedInputStream(
				new FileInputStream(fileName));
		int p = (bin.read() << 8) + bin.read();
		String code = null;
		switch (p) {
		case 0xefbb:
			code = "UTF-8";
			break;
		case 0xfffe:
			code = "Unicode";
			break;
		case 0xfeff:
			code = "UTF-16BE";
			break;
		default:
			code = "UTF-8";
		}
		bin.close();
		return code;
	}
	
	@Override
	public String getHref() {
		return hb.getUrl_more();
	}

	@Override
	public void onWorkFailure(int code) {
		// The code argument is ignored; the listener gets update(-1, filePath) on the UI thread.
		statu = -1;
		ctx.runOnUiThread(this);
	}

	@Override
	public void parsebytes(HttpEntity entity) {
		
		try {
			statu = 0;
			InputStream httpstream = entity.getContent();

			File destdir = CacheEnv.get_head_dir(ctx,hb.getId());
			if (!destdir.exists()) {
				destdir.mkdirs();
			}
			
			// 保存文件
			String fl = ST.to_md5(hb.getUrl_more());
			final File dst = new File(destdir, fl);
			// If the main file already exists, the entity is not read at all.
			if( !dst.exists() ) {
				File tmp = new File(destdir, fl + ".temp");
				// A leftover temp file from an earlier attempt is removed first.
				if ( tmp.exists() ) {
					tmp.delete();
				}
				final OutputStream st = new FileOutputStream( tmp );
				try {
				final int total = (int) entity.getContentLength();
				int count = 0, len = 0;
				final byte[] buffer = new byte[1024<<2];
				while( (len = httpstream.read(buffer)) != -1 ) {
					if( len > 0 ) {
						st.write(buffer, 0, len);
						count += len;
						// Posts a progress update with statu 0 after each chunk of up to 4096
						// bytes.
						ctx.runOnUiThread(this);
					}
				}
				} finally {
				close( st );
				close(httpstream);
				}
				// Renamed only after both streams are closed.
				tmp.renameTo(dst);
			}
			
			Util.copyfile(dst.getAbsolutePath(), new File( CacheEnv.get_merge_dir(ctx), "1.mov").getAbsolutePath(), true);
			
			filePath = dst.getAbsolutePath();
			// Each down() reports its own failure through onWorkFailure (statu -1) and returns
			// normally; statu 1 is posted only when all of them arrived.
			down(hb.getLrc(),"lrc");
			
			down( hb.getHead(), "png");
			
			down(hb.getFile(),"dat");
			
			// Posts 1 only if none of the three downloads reported a failure.
			if (statu != -1)
			ctx.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.update(1, filePath);
				}
			});
			
		} catch( Exception e ) {
			e.printStackTrace();
			this.onWorkFailure( -1 );
		}
	}
	
	/**
	 * A failure to close also counts as a download failure.
	 */
	private void close( final Closeable st ) {
		if( st != null ) {
			try {
				st.close();
			} catch( IOException e ) {
				e.printStackTrace();
				this.onWorkFailure( -1 );
			}
		}
	}
	
	/**
	 * Fetches one file with its own HTTP client and 20-second timeouts; every error is caught and
	 * reported through onWorkFailure, so the caller goes on with the next file.
	 */
	public void down( String url, String end){
		try{
			final String fl = ST.to_md5(url);
			File destdir = CacheEnv.get_head_dir(ctx,hb.getId());
			// 保存文件
			File dst = new File(destdir, fl);
			if( !dst.exists() ) {
				final File tmp = new File(destdir, fl + ".temp");
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
				
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setSoTimeout( httpParams, 20000 );
				HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
				
				final DefaultHttpClient client = new DefaultHttpClient( httpParams );
				try {
				final ShotLog logcat = new ShotLog( HttpNetwork.class );
				
				final URI uri = new URI( url );
				final HttpGet httpget = new HttpGet( uri );
				final HttpResponse httpresp = client.execute(httpget);
                final int statuscode = httpresp.getStatusLine().getStatusCode();
                logcat.v( "The Status Code: " + statuscode);
                // Example: a 404 response throws here and ends as onWorkFailure(-1).
                if( statuscode < 200 || statuscode >= 300 ) {
                	throw new IOException( "The Status Code: " + statuscode );
                }
                final InputStream st = httpresp.getEntity().getContent();
                if(tmp.exists()){
                	tmp.delete();
                }
                
                final OutputStream out = new FileOutputStream( tmp );
                try {
                final byte[] buffer = new byte[1024<<2];
				int len;
                while( (len = st.read(buffer)) != -1 ) {
                	if( len > 0 )
                		out.write(buffer, 0, len);
                }
                } finally {
                close( out );
                close( st );
                }
                // Lyrics are rewritten into dst by printLrc; other files are moved by renaming.
                if( end.equals("lrc")){
                	printLrc(tmp,dst);
                }else{
                	tmp.renameTo( dst );
                }
				} finally {
					// The connection manager is shut down even when the request fails.
					client.getConnectionManager().shutdown();
				}
			}
			// The merge copy runs whether the file was downloaded or already cached: dat becomes
			// 1.dat, png becomes 2.png, lrc becomes 1.lrc, and any other suffix copies nothing.
			if( end.equals("dat")){
				Util.copyfile(dst.getAbsolutePath(), new File( CacheEnv.get_merge_dir(ctx), "1.dat").getAbsolutePath(), true);
			}
			if( end.equals("png")){
				Util.copyfile(dst.getAbsolutePath(), new File( CacheEnv.get_merge_dir(ctx), "2.png").getAbsolutePath(), true);
			}
			if( end.equals("lrc")){
				Util.copyfile(dst.getAbsolutePath(), new File( CacheEnv.get_merge_dir(ctx), "1.lrc").getAbsolutePath(), true);
			}
		}catch( Exception e ){
			e.printStackTrace();
			this.onWorkFailure( -1 );
		}
	}
	
	/**
	 * Re-encodes the lyric file to UTF-8 line by line, ending every line with "\n"; errors here
	 * are only printed and do not change statu.
	 */
	public void printLrc(File oldfile,File dst){
		FileInputStream fInputStream1 = null;
		FileOutputStream outputStream = null;
		try {
			dst.createNewFile();
			fInputStream1 = new FileInputStream(oldfile);//打开需要读的文件 
			InputStreamReader inputStreamReaderold = new InputStreamReader(fInputStream1,codeString(oldfile.getAbsolutePath()));
			BufferedReader in = new BufferedReader(inputStreamReaderold);
			
			outputStream = new FileOutputStream(dst);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream,"UTF-8"); 
			BufferedWriter writer = new BufferedWriter(outputStreamWriter);
			
			String strTmp="";
			while((strTmp = in.readLine()) != null){
				writer.append(strTmp+"\n");
			}
			writer.flush();
			writer.close();
			in.close();
			outputStream.close();
			inputStreamReaderold.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close( fInputStream1 );
			close( outputStream );
		}
	}

	@Override
	public void run() {
		// Used both for progress posts and for failure posts; it reports whatever statu holds when
		// it runs.
		listener.update(statu,filePath);
	}
	
	/**
	 * update receives 0 for progress, -1 for failure, or 1 with the main file's path when
	 * everything arrived.
	 */
	public interface FileDownloadListener {

		public void update(int statu,String filePath);
	}
}

/*
 * Loads bitmaps by url on a worker thread and returns them through a callback on the thread that
 * asked. loadbitmap first checks a shared in-memory map of soft references, and on a hit it calls
 * the callback at once. On a miss it starts a new thread that calls getbit and posts the result,
 * null included, through a Handler. Depending on Constants.CheckSD, getbit either reads a copy on
 * disk (downloading it first when absent) or decodes straight from the network. Callers reach the
 * single instance through GetInstance, and reflesh empties the memory map.
 */
package com.evsaria.disheiconasync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.evsaria.async.MD5;
import com.evsaria.internet.Constants;
import com.evsaria.utils.BitmapUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	/**
	 * Created on demand by GetInstance; the private constructor keeps other code from making more
	 * instances.
	 */
	private static AsyncImageLoader instance = null;
    /**
     * Static but assigned in the constructor, so it stays null until GetInstance first runs. The
     * synchronized wrapper lets worker threads and the caller use it at the same time, and the
     * soft references let the runtime reclaim bitmaps when memory runs low.
     */
    private static Map<String, SoftReference<Bitmap>> cache = null;

    private AsyncImageLoader() {
        cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    }
    
    public void loadbitmap(final String url, final int x, final int y, final CallbackImpl callback) {

        // A null url ends the call here, and the null result is delivered on the caller's own
        // thread.
        if (url == null) {
        	callback.imageLoaded(null);
            return;
        }

        Bitmap bit = null;
        // If a bitmap was reclaimed, its key is still in the map, so get() returns null and the
        // code goes on to load it again.
        if (cache.containsKey(url)) {
            bit = cache.get(url).get();
        }

        if (bit != null) { 
        	callback.imageLoaded(bit);
            return;
        }

        // This Handler is created without a Looper argument, so it binds to the calling thread's
        // Looper. loadbitmap must therefore run on a thread that has one, such as the main thread,
        // and handleMessage runs there.
        final Handler handler = new Handler() { 
        	//定义handler的好处是当异步线程完成时当前线程可以直接执行handler里面的代码
            @Override
            public void handleMessage(Message msg) {
                //调用回调对象的imageLoaded()方法
            	callback.imageLoaded((Bitmap) msg.obj);
            }
        };
        
        //开启一个线程去执行图片的加载
        new Thread() {
            @Override
            public void run() {
                Bitmap bit = getbit(url,x,y);//加载图片

                // Only loads that succeed are cached, so a url that failed is fetched again on the
                // next call.
                if (bit != null && url != null) {
                    cache.put(url, new SoftReference<Bitmap>(bit));
                }

                //发送消息给UI主线程执行更新UI操作
                Message message = handler.obtainMessage(0, bit);
                handler.sendMessage(message);//向主线程发送消息
            }
        }.start();//开启线程
    }

    /**
     * With CheckSD set, the image is stored as a file named by the MD5 of the url. A new download
     * is renamed to it when whole and then read back by the recursive call. Errors return null.
     */
    protected Bitmap getbit(String url, int w, int h) {

    	if (Constants.CheckSD) {
			File icon=new File(Constants.Icon+"/"+MD5.getMD5(url));//实例化文件
            if(icon.exists()){//若文件已存在
            	// Only on this disk path are w and h passed on, here to BitmapUtils.getbigImage.
            	return BitmapUtils.getbigImage(icon.getAbsolutePath(),w,h);
            }
            else{
            	try {
                    URL remote = new URL(url);
                    InputStream stream = (InputStream) remote.getContent();
                    DataInputStream in=new DataInputStream(stream);//封装流
                    // Written under another name and renamed when whole, so that a broken download
                    // leaves no file under the cache name.
                    File part=new File(icon.getPath()+"."+Thread.currentThread().getId());
                    FileOutputStream out=new FileOutputStream(part);//输出文件流
                    byte[] buffer = new byte[4096];//实例化一个缓冲区大小为4096的字节数组，因为read()方法有这个缓冲区参数的方法，提高效率的
                    int count=0;//每次读取的字节数
                    while ((count=in.read(buffer))!=-1) {//把输入流写到缓冲区里去
                            out.write(buffer, 0, count);//再从缓冲去写到输出流里去
                    }
                    out.close();//关闭输出流，释放系统资源
                    part.renameTo(icon);
                    in.close();//相上
                    stream.close();//相上
                    return getbit(url,w,h);
                    
            } catch (MalformedURLException e) {
	                    e.printStackTrace();
            } catch (IOException e) {
	                    e.printStackTrace();
            }
                       
            }
		} else {
			// This path writes nothing to disk and ignores w and h; it decodes the whole stream.
			try {
                URL remote = new URL(url);
                InputStream stream = (InputStream) remote.getContent();
                Bitmap bit = BitmapFactory.decodeStream(stream);
                stream.close();
                return bit;
        } catch (MalformedURLException e) {
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        }
		}
        // Reached only after an exception has been caught and printed.
        return null;

    }

    // 回调接口
    public interface ImageCallback {
        /**
         * loadbitmap takes a CallbackImpl, which implements a different ImageCallback type, so
         * loadbitmap never calls this interface.
         */
        public void imageLoaded(Bitmap bit);
    }

    /**
     * The first call runs the constructor, which is also what creates the cache.
     */
    public static AsyncImageLoader GetInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }
    
    /**
     * clear cache
     */
    public void reflesh() {
    	// Only the memory map is cleared. Files already written under Constants.Icon stay on disk
    	// and are read back on the next load.
    	if (cache != null) {
    		cache.clear();
    	}
    }
	
}

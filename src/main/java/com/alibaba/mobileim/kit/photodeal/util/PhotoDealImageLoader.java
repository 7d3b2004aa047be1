/*
 * Loads an image file into a smaller Bitmap on a background thread and puts it in an ImageView.
 * loadBitmap first sets a memory budget, then cancels the task held in the static currentTask and
 * starts a new BitmapWorkerTask. That task calls decodeBitmap, which reads the image size, works
 * out a target size from the file size and fixed caps, and decodes at a power-of-two sample size.
 * Finally it scales the result down to the exact target. The listener's onStart and onEnd run
 * before and after the load.
 */
package com.alibaba.mobileim.kit.photodeal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载器
 */
public class PhotoDealImageLoader {

	/**
	 * Static, so one field covers all loaders: getInstance makes a new object each time, and a
	 * load started from any of them cancels the one before.
	 */
	private static BitmapWorkerTask currentTask;
	
	/**
	 * reqWidth and reqHeight are written by calculateTargetSize and read straight after by
	 * decodeBitmap in the same decode.
	 */
	private int reqWidth;
	
	private int reqHeight;
	/**
	 * 默认的图片参数
	 */
	private final Bitmap.Config config=Bitmap.Config.ARGB_8888;
	
	/**
	 * Budget in KB, set on every loadBitmap call and compared with the file size in
	 * calculateTargetSize.
	 */
	private int memoryLimitKb;
	
	
	private PhotoDealImageLoader(){
	
	}


	/**
	 * 加载Bitmap
	 * @param pathName
	 * @return
	 * @throws IOException
	 */
	private Bitmap decodeBitmap(String pathName) throws IOException{
		// A decode uses up the stream, so this first stream is only for reading the size. It is
		// then closed, and a new one is opened for the real decode.
		InputStream inputStream= openStream(pathName);
		
	    //第一次解析Bitmap,只为确定Bitmap的宽，高
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = config;
	    options.inJustDecodeBounds = true;
	    // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels are
	    // loaded.
	    BitmapFactory.decodeStream(inputStream, null, options);
	    int width = options.outWidth;
	    int height = options.outHeight;
	    
	    //根据Bitmap的宽，高确定加载显示的缩放大小
	    calculateTargetSize(width,height,pathName);
	    // The arguments are swapped for the height so each side keeps the aspect ratio. Source
	    // 3000x2000 with target 720x720 gives width 720 and height 720/1.5 = 480.
	    int targetWidth = computeTargetDimension(reqWidth, reqHeight, width, height);
	    int targetHeight = computeTargetDimension(reqHeight, reqWidth, height, width);
	    
	    options.inJustDecodeBounds = false;
	    inputStream.close();
	    
	    inputStream = openStream(pathName);
	    // For 3000x2000 to 720x480 the sample size is 4. The decoder then gives 750x500, which the
	    // check below scales to 720x480.
	    options.inSampleSize = calculateSampleSize(width, height, targetWidth, targetHeight);
	    Bitmap unscaledBitmap = BitmapFactory.decodeStream(inputStream, null, options);
	    inputStream.close();
	    
	    // If necessary, scale down to fit the precise dimensions
	    if (unscaledBitmap != null && (unscaledBitmap.getWidth() > targetWidth || unscaledBitmap.getHeight() > targetHeight)) {
	        Bitmap scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, targetWidth, targetHeight, true);
	        // The larger bitmap is freed once the scaled copy has replaced it. A null decode
	        // result is returned as it is.
	        unscaledBitmap.recycle();
	        unscaledBitmap = scaledBitmap;
	    }
	    return unscaledBitmap;
	}
	
	/**
	 * 计算目标图片的大小
	 * @param bitmapWidth
	 * @param bitmapHeight
	 * @param pathName
	 */
	private void  calculateTargetSize(int bitmapWidth,int bitmapHeight,String pathName){
	    int fileSize = getFileSizeKb(pathName);
		
		//如果文件大小超过内存限制，按比例缩小
		if(fileSize > memoryLimitKb){
			 
			 float scaleSize = memoryLimitKb * 1.0f/ fileSize;
			 this.reqWidth = (int) (bitmapWidth * scaleSize);
			 this.reqHeight = (int) (bitmapHeight * scaleSize);
		}else{
			this.reqWidth = bitmapWidth;
			this.reqHeight = bitmapHeight;
		}
		
		//对大小进行限制
		if(reqWidth >= 2048){
			this.reqWidth = 2048;
		}
		
		if(reqHeight>= 2048){
			this.reqHeight = 2048;
		}
		
		// After these caps each side is at most 720. The two sides are capped separately, and
		// computeTargetDimension later restores the aspect ratio.
		if(reqWidth>=720){
			this.reqWidth =  720;
		}
		
		if(reqHeight>=720){
			this.reqHeight = 720;
		}
		
	}
	
	/**
	 * 确定缩放的参数
	 * @param dstWidth
	 * @param dstHeight
	 * @param srcWidth
	 * @param srcHeight
	 * @return
	 */
	private int  computeTargetDimension(int dstWidth,int dstHeight,int srcWidth,int srcHeight){
		
		// A zero target width or height is a free side: both zero keeps the source size, and a
		// zero width follows the ratio of the heights.
		if (dstWidth == 0 && dstHeight == 0) return srcWidth;
		if (dstWidth == 0) return (int) (srcWidth * ((double) dstHeight / srcHeight));
		if (dstHeight == 0) return dstWidth;
		final double srcAspect = (double) srcHeight / srcWidth;

	    // Checks whether fitting the width would make the height too big. If so, the width is
	    // worked out from the height limit instead.
	    if (dstWidth * srcAspect > dstHeight) {
	        return (int) (dstHeight / srcAspect);
	    } else {
	        return dstWidth;
	    }
	}
	
	 /**
     * Calculates image scaling. Dimensions must be power-of-2-scaled from original dimensions
     * 计算图片缩放大小
     * 
     * @param fullWidth
     *        original width of image
     * @param fullHeight
     *        original height of image
     * @param targetWidth
     *        desired scaled width of image
     * @param targetHeight
     *        desired scaled height of image
     * @return scale size
     */
    private int calculateSampleSize(int fullWidth, int fullHeight, int targetWidth, int targetHeight) {
        // Taking the smaller ratio keeps both sampled sides at or above the target. The loop gives
        // the largest power of two not above that ratio, and any ratio below 2 gives 1.
        double ratio = Math.min((double) fullWidth / targetWidth, (double) fullHeight / targetHeight);
        float scaleSize = 1;
        while (2 * scaleSize <= ratio)
            scaleSize *= 2;
        return (int) scaleSize;
    }
	
	/**
	 * 打开缓存流，因为下面的操作中，需要读取两次Stream,所以需要关闭后面重新打开
	 * @param pathName
	 *        文件路径
	 * @return 流
	 * @throws IOException
	 */
	private InputStream openStream(String pathName) throws IOException {
		InputStream inputStream=null;
		inputStream = new BufferedInputStream(new FileInputStream(pathName), 32 * 1024);
        return inputStream;
    }
	
	/**
	 * 获得文件的大小
	 * @param pathName
	 * @return
	 */
	private int getFileSizeKb(String pathName){
		File file= new File(pathName);
		// File.length returns 0 for a missing file, so such a file always counts as fitting within
		// the memory limit.
		return (int) (file.length()/1024);
	}
	
	/**
	 * 创建新的加载器实例
	 * 
	 * @return
	 */
	public static synchronized PhotoDealImageLoader  getInstance(){
		
		return new PhotoDealImageLoader();
	} 
	
	/**
	 * 加载进度
	 *
	 */
    public interface LoadListener{
    	
    	public void onStart();
    	
    	public void onEnd();
    }
	/**
	 * 异步加载Bitmap
	 * @param pathName
	 * @param imageView
	 * @param loadListener
	 */
	public synchronized  void  loadBitmap(String pathName,ImageView imageView,LoadListener loadListener){
		//计算可用内存
		this.memoryLimitKb = (int) ((Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory()+Runtime.getRuntime().freeMemory())/1024/12);
		
		if(currentTask!=null){
			// Once a task is cancelled, AsyncTask does not run its onPostExecute, so an older load
			// cannot replace the newer image.
			currentTask.cancel(true);
		}
		currentTask = new BitmapWorkerTask(pathName,imageView, loadListener);
		currentTask.execute();
	}
	
	/**
	 * 异步加载任务
	 *
	 */
	public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>{

		private LoadListener listener;
		private String pathName;
		private ImageView imageView;
		
		
		public BitmapWorkerTask(String pathName,ImageView imageView,LoadListener listener) {
			this.pathName = pathName;
			this.imageView = imageView;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			
			// Runs on the main thread before doInBackground. The listener must not be null.
			listener.onStart();
		}
		
		
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				bitmap = decodeBitmap(pathName);
			} catch (IOException e) {
				// A read error gives a null bitmap, which onPostExecute passes on to the
				// ImageView.
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			this.imageView.setImageBitmap(bitmap);
			listener.onEnd();
		}


	}
}

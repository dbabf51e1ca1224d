/*
 * Copies images into the SystemInfo.sdcardPath directory and returns the saved file's absolute
 * path. copyLocalImage copies a file that is already on disk. downloadImage first looks the URL up
 * in Fresco's main and small-image disk caches and copies any cached file. On a cache miss it
 * fetches and decodes the image and writes it as a JPEG, blocking until the subscriber has
 * finished. Success is judged by whether the destination file exists and is non-empty. Fresco must
 * be initialised before downloadImage is used.
 */
package com.lordalia.occult.UI.BaseClasses.View.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bg.library.app.SystemInfo;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.CountDownLatch;

public class DownImageUtil {

    /**
     * This is the single target directory for every method here. mkdir creates only the last path
     * element, so missing parent directories are not created.
     */
    public static final String cacheDirPath = SystemInfo.sdcardPath;

    /**
     * 获取图片缓存的方法，需要在Fresco初始化之后才能使用。
     */
    private static File getCachedFile(CacheKey cacheKey) {
        File localFile = null;
        if (cacheKey != null) {
            // The main cache is checked before the small-image cache, so a key present in both
            // resolves to the main cache's file.
            if (ImagePipelineFactory.getInstance()
                    .getMainFileCache()
                    .hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory
                        .getInstance()
                        .getMainFileCache().getResource(cacheKey);
                // The returned File is the cache's own entry. downloadImage copies it and never
                // hands it out.
                localFile = ((FileBinaryResource) resource).getFile();

            } else if (ImagePipelineFactory.getInstance()
                    .getSmallImageFileCache()
                    .hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory
                        .getInstance()
                        .getSmallImageFileCache()
                        .getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }
        // Null when the key is null or is in neither cache.
        return localFile;
    }

    public static String copyLocalImage(String path){
        // An empty or null path returns an empty string, whereas every other failure returns null.
        if(TextUtils.isEmpty(path)){
            return "";
        }
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        File srcImageFile = new File(path);
        // The copy keeps the source's file name, so copying two files with the same name
        // overwrites the earlier copy.
        String fileName = srcImageFile.getName();
        if (copyFile(srcImageFile, cacheDir, fileName)) {
            File destImageFile = new File(cacheDirPath, fileName);
            // A zero-length copy counts as failure.
            if (destImageFile.exists() && destImageFile.length() > 0) {
                return destImageFile.getAbsolutePath();
            }
        }
        return null;
    }

    public static String downloadImage(String imageUrl,Context context) {
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        if(imageUrl == null || imageUrl.equals("")){
            return null;
        }
        // The name comes from the URL, so repeated downloads of one URL overwrite the same file.
        String fileName = generateFileName(imageUrl);
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(imageUrl));
        // Looks up the encoded (undecoded) disk-cache entry for this URL. A hit is copied byte for
        // byte, without decoding or re-encoding.
        File cacheImageFile = DownImageUtil.getCachedFile(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context));
        if (cacheImageFile == null) {
            // On a cache miss the write happens in the subscriber callback; fetchAndSaveImage
            // returns once that has run, so the check below sees the download.
            DownImageUtil.fetchAndSaveImage(Uri.parse(imageUrl), fileName,context);
        } else {
            // The copy's result is ignored here; the existence and size check below decides the
            // return value.
            DownImageUtil.copyFile(cacheImageFile, cacheDir, fileName);
        }
        File destImageFile = new File(cacheDirPath, fileName);
        if (destImageFile.exists() && destImageFile.length() > 0) {
            return destImageFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Builds a decoded-image request and subscribes on the caller-thread executor. It then blocks
     * the calling thread on a latch until one of the callbacks releases it.
     */
    private static void fetchAndSaveImage(Uri imageUri, final String fileName,Context context) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        // The count is one, so the first countDown from any path releases the wait. Those paths
        // are a null bitmap, a finished write attempt, and a fetch failure.
        final CountDownLatch saved = new CountDownLatch(1);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    Log.e("DownImageUtil", "保存图片失败啦,无法下载图片");
                    saved.countDown();
                    return;
                }
                File cacheDir = new File(cacheDirPath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                File targetFile = new File(cacheDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    // Always encodes as JPEG at quality 100, whatever the source format or the
                    // name's extension. This means any transparency is lost.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    // A write error is only logged. The latch is still released, and
                    // downloadImage's size check decides the result.
                    e.printStackTrace();
                }
                saved.countDown();
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // A failure releases the latch without writing anything. downloadImage then finds
                // no file unless an earlier one with the same name exists.
                saved.countDown();
            }
        }, CallerThreadExecutor.getInstance());
        // Waits until the result is saved or the fetch has failed.
        try {
            // An interrupt ends the wait early. downloadImage then checks the file, which may not
            // have been written yet.
            saved.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制成功且所有流都已关闭时返回true
     */
    private static boolean copyFile(File srcImageFile, File destImageDir, String destFileName) {
        FileChannel srcChannel = null;
        FileChannel destChannel = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean copied = false;
        try {
            // A missing source throws FileNotFoundException, which is an IOException, so the
            // method returns false.
            inputStream = new FileInputStream(srcImageFile);
            srcChannel = inputStream.getChannel();
            File destImageFile = new File(destImageDir, destFileName);
            outputStream = new FileOutputStream(destImageFile);
            destChannel = outputStream.getChannel();
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
            copied = true;
        } catch (IOException e) {
            // 复制失败，下面关闭流后返回false
        } finally {
            // A close failure makes the method return false even after a successful transfer,
            // matching the rule that every stream must be closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (srcChannel != null) {
                    srcChannel.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (destChannel != null) {
                    destChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return copied;
    }


    private static String generateFileName(String fileUrl) {
        String fileName;
        if (!TextUtils.isEmpty(fileUrl)) {
            try {
                fileName = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when substring throws. For example, a string with no '/' makes
                // lastIndexOf return -1, so a timestamp name is used instead.
                fileName = System.currentTimeMillis() + ".jpg";
            }
        } else {
            fileName = System.currentTimeMillis() + ".jpg";
        }
        return fileName;
    }

}

/*
 * Saves the body of an HTTP GET into a directory and returns the saved path. downloadFile uses its
 * own DefaultHttpClient, creates the directory if needed, and names the file with getFileName. Any
 * exception yields "" and deletes a partly written file.
 */
package com.draravex.qmyg.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResourcesDowner {
    /**
     * 下载文件
     * 
     * @param downloadUrl
     *            下载文件的url
     * @param saveDir
     *            保存目录的完整路径
     * @return 保存在本地的文件名（包含路径), 异常时返回""
     */
    public static String downloadFile(String downloadUrl, File saveDir) {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(downloadUrl);
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        String returnDownloadFileName = "";

        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // A response without a body or content stream returns "" before the directory or file
            // is touched.
            if (entity == null) {
                return returnDownloadFileName;
            }
            is = entity.getContent();
            if (is == null) {
                return returnDownloadFileName;
            }

            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            // The name is the text after the URL's last '/', so a URL ending in "files/data.zip"
            // is saved as data.zip inside saveDir.
            file = new File(saveDir, getFileName(downloadUrl));
            returnDownloadFileName = file.getPath();

            fos = new FileOutputStream(file);

            byte[] b = new byte[2048];
            int j = 0;
            while ((j = is.read(b)) != -1) {
                fos.write(b, 0, j);
            }
            fos.flush();
        } catch (Exception ex) {
            if (file != null) {
                file.delete();
            }
            returnDownloadFileName = "";
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                // Each call builds its own client, so its connection manager is shut down once the
                // streams are closed.
                client.getConnectionManager().shutdown();
            } catch (IOException e) {
            }
        }
        return returnDownloadFileName;
    }

    public static String getFileName(String url) {
        String fileName = "";
        if (!StringUtils.isBlank(url)) {
            // With no '/' the whole URL becomes the name, and a blank URL gives "".
            int i = url.lastIndexOf('/');
            if (i > -1) {
                fileName = url.substring(i + 1);
            } else {
                fileName = url;
            }
        }
        return fileName;
    }
}

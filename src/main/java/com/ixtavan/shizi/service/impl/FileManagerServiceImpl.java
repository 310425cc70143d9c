/*
 * Stores, lists, fetches and deletes objects in an Aliyun OSS bucket, and builds Excel exports
 * that are uploaded there and announced through the mail box service. Every object key goes
 * through key(), which joins rootDir, a directory and a file name with single slashes. All calls
 * share one OSS client that is built on first use and shut down with the bean. Exports go from
 * getExcelFile, through an optional zip, to uploadAndMail, which stores the file under target user
 * id/login user id; exportFileFromOSS later reads that same path back into an HTTP response.
 */
package com.ixtavan.shizi.service.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.ListObjectsRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.ObjectMetadata;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.FileManagerService;
import com.ixtavan.shizi.service.MailBoxService;
import com.ixtavan.shizi.util.ExcelUtils;

/**
 * Files kept in the OSS bucket oss.bucketname under oss.rootDir, reached at oss.endpoint with the
 * keys oss.accessKeyId / oss.accessKeySecret. A file's key is rootDir/dir/fileName. Exports are
 * kept under targetUser id/loginUser id and announced by mail to the target user.
 */
@Service
public class FileManagerServiceImpl implements FileManagerService {

    private static final Logger log = LoggerFactory.getLogger(FileManagerServiceImpl.class);

    @Value("${oss.bucketname}")
    private String bucketName;

    @Value("${oss.rootDir}")
    private String rootDir;

    @Value("${oss.endpoint:}")
    private String endpoint;

    @Value("${oss.accessKeyId:}")
    private String accessKeyId;

    @Value("${oss.accessKeySecret:}")
    private String accessKeySecret;

    @Autowired
    private MailBoxService mailBoxService;

    /**
     * Written once under the lock in client(); volatile so a thread that sees it non-null also
     * sees a fully built client.
     */
    private volatile OSS client;

    /** The client is made on first use. */
    private OSS client() {
        // Double-checked: the unlocked test skips the lock once the client is built, and the
        // locked test keeps two first callers from both building one.
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret);
                }
            }
        }
        return client;
    }

    @PreDestroy
    public void shutdown() {
        // Only a client that was actually built is shut down; if no OSS call ever ran, nothing is
        // created here.
        if (client != null) {
            client.shutdown();
        }
    }

    /**
     * Each part is trimmed of leading and trailing slashes and skipped when null or empty, so
     * rootDir "/exports/", dir "12/34" and fileName "a.xls" give "exports/12/34/a.xls"; slashes
     * inside a part stay as they are.
     */
    private String key(String dir, String fileName) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] { rootDir, dir, fileName }) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            String p = part;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            if (p.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * Same key with one trailing slash, the form OSS listings use as a directory prefix: with
     * rootDir "exports", parentDir "12" and dir "tmp" it gives "exports/12/tmp/".
     */
    private String dirKey(String parentDir, String dir) {
        return key(parentDir, dir) + "/";
    }

    /**
     * The caller supplies the stream and its exact length for the object metadata; OSS or client
     * errors are logged and turned into false instead of thrown.
     */
    @Override
    public boolean uploadFile(InputStream inputstream, long contentLength, String dir, String fileName) {
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(contentLength);
        try {
            client().putObject(bucketName, key(dir, fileName), inputstream, meta);
            return true;
        } catch (OSSException | ClientException e) {
            log.error("upload {}/{} failed", dir, fileName, e);
            return false;
        }
    }

    @Override
    public boolean uploadFile(File uploadedFile, String dir, String fileName) throws FileNotFoundException {
        return uploadFile(uploadedFile, dir, fileName, null);
    }

    @Override
    public boolean uploadFile(File uploadedFile, String dir, String fileName, Map<String, String> metaData)
            throws FileNotFoundException {
        // A null file, or one that is not a regular file such as a directory, throws before any
        // OSS call; later failures, including I/O errors while reading the file, return false.
        if (uploadedFile == null || !uploadedFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(uploadedFile));
        }
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(uploadedFile.length());
        if (metaData != null) {
            meta.setUserMetadata(metaData);
        }
        // The stream is opened and closed here, so the caller can delete the file as soon as this
        // returns.
        try (InputStream in = new FileInputStream(uploadedFile)) {
            client().putObject(bucketName, key(dir, fileName), in, meta);
            return true;
        } catch (OSSException | ClientException | IOException e) {
            log.error("upload {} to {}/{} failed", uploadedFile, dir, fileName, e);
            return false;
        }
    }

    @Override
    public InputStream downloadFileInputStream(String dir, String fileName) {
        return downloadFile(dir, fileName).getObjectContent();
    }

    @Override
    public InputStream downloadLeaveFileInputStream(String leaveMd5Tag, String fileName) {
        // Treats leaveMd5Tag exactly as a directory, so these objects live at
        // rootDir/leaveMd5Tag/fileName.
        return downloadFileInputStream(leaveMd5Tag, fileName);
    }

    @Override
    public OSSObject downloadFile(String dir, String fileName) {
        return client().getObject(bucketName, key(dir, fileName));
    }

    @Override
    public OSSObject downLeaveloadFile(String leaveMd5Tag, String fileName) {
        // Same key rule as downloadLeaveFileInputStream, but returns the whole object with its
        // metadata.
        return downloadFile(leaveMd5Tag, fileName);
    }

    @Override
    public void removeFile(String dir, String fileName) {
        client().deleteObject(bucketName, key(dir, fileName));
    }

    @Override
    public void makeDir(String parentDir, String dir) {
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(0);
        // An empty object whose key ends in '/' acts as the directory marker, since OSS keys are
        // flat.
        client().putObject(bucketName, dirKey(parentDir, dir), new java.io.ByteArrayInputStream(new byte[0]), meta);
    }

    @Override
    public void removeDir(String parentDir, String dir) {
        String prefix = dirKey(parentDir, dir);
        // Listed without a delimiter, so every key under the prefix is deleted at any depth, one
        // request per key, before the marker itself.
        for (String key : listKeys(prefix, false)) {
            client().deleteObject(bucketName, key);
        }
        client().deleteObject(bucketName, prefix);
    }

    @Override
    public List<String> getFilesName(String dir) {
        // dirKey(dir, null) is the directory prefix with its trailing slash. The flat listing
        // keeps only files directly inside it, while getAllFilesName below also returns nested
        // ones as relative paths such as "sub/a.xls".
        return names(dirKey(dir, null), true);
    }

    @Override
    public List<String> getAllFilesName(String dir) {
        return names(dirKey(dir, null), false);
    }

    /** Names relative to prefix of the files under it (only those right in it when flat). */
    private List<String> names(String prefix, boolean flat) {
        List<String> result = new ArrayList<String>();
        for (String key : listKeys(prefix, flat)) {
            // Drops the directory marker itself (equal to the prefix) and any other key ending in
            // '/', which is a nested marker.
            if (key.length() > prefix.length() && !key.endsWith("/")) {
                result.add(key.substring(prefix.length()));
            }
        }
        return result;
    }

    private List<String> listKeys(String prefix, boolean flat) {
        List<String> keys = new ArrayList<String>();
        String marker = null;
        ObjectListing listing;
        do {
            // Pages through the listing at up to 1000 keys per request, resuming from the previous
            // page's next marker until OSS reports no more.
            ListObjectsRequest request = new ListObjectsRequest(bucketName).withPrefix(prefix).withMarker(marker)
                    .withMaxKeys(1000);
            if (flat) {
                // With '/' as the delimiter, OSS folds deeper keys into common prefixes; those are
                // not object summaries, so they never reach the result.
                request.setDelimiter("/");
            }
            listing = client().listObjects(request);
            for (OSSObjectSummary summary : listing.getObjectSummaries()) {
                keys.add(summary.getKey());
            }
            marker = listing.getNextMarker();
        } while (listing.isTruncated());
        return keys;
    }

    /**
     * Sends the exported file named dir (kept under manager id/loginUser id) as a download.
     */
    @Override
    public void exportFileFromOSS(Manager manager, Manager loginUser, HttpServletResponse response, String dir) {
        // The same directory that uploadAndMail uses (target user id, then login user id), so dir
        // here is the stored file name.
        String path = manager.getId() + "/" + loginUser.getId();
        OSSObject object = downloadFile(path, dir);
        try (InputStream in = object.getObjectContent(); OutputStream out = response.getOutputStream()) {
            response.setContentType("application/octet-stream");
            // The name is URL-encoded as UTF-8 so that non-ASCII names survive the header;
            // URLEncoder turns spaces into '+'.
            response.setHeader("Content-Disposition",
                    "attachment;filename=" + URLEncoder.encode(dir, StandardCharsets.UTF_8.name()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            // A failed copy is only logged; whatever was already written stays in the response.
            log.error("export {}/{} failed", path, dir, e);
        }
    }

    @Override
    public <D> void exportExcelToOSS(Manager targetUser, Manager loginUser, String fileName, String title, List<D> data,
            Excelable<D> i) {
        File file = getExcelFile(title, data, i);
        uploadAndMail(targetUser, loginUser, fileName, title, file);
    }

    @Override
    public <D> void exportExcelZipToOSS(Manager targetUser, Manager loginUser, String fileName, String title,
            List<D> data, Excelable<D> i) {
        File excel = getExcelFile(title, data, i);
        if (excel == null) {
            return;
        }
        File zip = null;
        try {
            // The zip gets its own temp file, separate from the Excel temp file, which the finally
            // block below deletes in every case.
            zip = File.createTempFile("shizi_export_", ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                    InputStream in = new FileInputStream(excel)) {
                // The entry name drops a trailing ".zip" and makes sure of ".xls": "report.zip"
                // and "report" both give "report.xls", and "report.xls" stays as it is.
                String entryName = fileName.endsWith(".zip") ? fileName.substring(0, fileName.length() - 4) : fileName;
                out.putNextEntry(new ZipEntry(entryName.endsWith(".xls") ? entryName : entryName + ".xls"));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            log.error("zip of {} failed", fileName, e);
            // A half-written zip is removed and zip is set to null, so uploadAndMail returns
            // without storing or mailing anything.
            if (zip != null) {
                zip.delete();
            }
            zip = null;
        } finally {
            excel.delete();
        }
        uploadAndMail(targetUser, loginUser, fileName, title, zip);
    }

    private void uploadAndMail(Manager targetUser, Manager loginUser, String fileName, String title, File file) {
        if (file == null) {
            return;
        }
        // stored stays false when the file is missing or the upload fails, so mail goes out only
        // for a file that reached OSS.
        boolean stored = false;
        try {
            stored = uploadFile(file, targetUser.getId() + "/" + loginUser.getId(), fileName);
        } catch (FileNotFoundException e) {
            log.error("export {} failed", fileName, e);
        } finally {
            // The local temp file is deleted whether or not the upload worked, leaving the OSS
            // object as the only copy.
            file.delete();
        }
        if (stored) {
            // The mail subject is the file name and the body is the export title, following the
            // argument order of addToMailBox(manager, title, content).
            addToMailBox(targetUser, fileName, title);
        }
    }

    /**
     * The rows written into a temporary .xls file with the sheet named after title; null when it
     * could not be written.
     */
    @Override
    public <D> File getExcelFile(String title, List<D> rows, Excelable<D> excelable) {
        File file = null;
        try {
            // The .xls is a temp file that the caller owns and must delete; both export paths
            // above do so.
            file = File.createTempFile("shizi_export_", ".xls");
            try (OutputStream out = new FileOutputStream(file)) {
                ExcelUtils.exportToExcel(out, title, null, rows, excelable);
            }
            return file;
        } catch (IOException e) {
            log.error("excel {} failed", title, e);
            // A partly written file is deleted before null is returned, so callers get either a
            // complete file or null.
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }

    @Override
    public void addToMailBox(Manager manager, String title, String content) {
        mailBoxService.addMailToBox(null, title, content, manager.getEmail());
    }

    @Override
    public void addToMailBox(Manager manager, String filename) {
        mailBoxService.addMailToBox(null, filename, filename, manager.getEmail());
    }
}

/*
 * Declares file storage by directory and file name. Uploads take either a stream with its byte
 * length or a local File, optionally with string metadata, and report a boolean. Downloads come
 * back either as a bare InputStream or as an OSSObject from the Aliyun OSS SDK. The interface also
 * creates, removes and lists directories and exports spreadsheets. The export methods are generic
 * over the row type D and take an Excelable<D> for the rows, so one contract serves any DTO list.
 * Two addToMailBox overloads sit beside them, one taking a title and content, the other a file
 * name.
 */
package com.ixtavan.shizi.service;

import com.aliyun.oss.model.OSSObject;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface FileManagerService {
    
    /**
     * @param inputstream
     * @param contentLength
     * @param dir
     *        目标文件夹名
     * @param fileName
     *        目标文件名
     */
    boolean uploadFile(InputStream inputstream, long contentLength , String dir, String fileName);
    
    /**
     * @param uploadedFile
     * @param dir
     *        目标文件夹名
     * @param fileName
     *        目标文件名
     * @throws FileNotFoundException
     */
    boolean uploadFile(File uploadedFile, String dir, String fileName) throws FileNotFoundException;
    
    /**
	 * @param uploadedFile
	 * @param dir
	 *         目标文件夹名
	 * @param fileName
	 *         目标文件名
	 * @param metaData
	 * 		   文件附带信息
	 * @throws FileNotFoundException
	 */
    boolean uploadFile(File uploadedFile, String dir, String fileName, Map<String, String> metaData) throws FileNotFoundException;
    
    /**
     * Returns only the content stream, without the OSSObject wrapper that downloadFile returns.
     */
    InputStream downloadFileInputStream(String dir, String fileName);
    
    /**
     * Addresses the object by a leaveMd5Tag in place of a directory name; downLeaveloadFile is the
     * matching OSSObject form.
     */
    InputStream downloadLeaveFileInputStream(String leaveMd5Tag, String fileName);
    
    // OSS类notice: OSSObject使用完之后需要调用ossObject.getObjectContent().close();来关闭
    OSSObject downloadFile(String dir, String fileName);
    
    OSSObject downLeaveloadFile(String leaveMd5Tag, String fileName);
    
    void removeFile(String dir, String fileName);
    
    /**
     * Takes the parent and child names separately; removeDir takes the same pair.
     */
    void makeDir(String parentDir, String dir);
    
    void removeDir(String parentDir, String dir);
    
    List<String> getFilesName(String dir);
    
    List<String> getAllFilesName(String dir);
    
    /**
     * Writes to the given HttpServletResponse and returns nothing, taking both the target manager
     * and the logged-in user.
     */
    void exportFileFromOSS(Manager manager, Manager loginUser, HttpServletResponse response, String dir);
    
    <D> void exportExcelToOSS(Manager targetUser, Manager loginUser, String fileName, String title, List<D> data, Excelable<D> i);
    
    <D> void exportExcelZipToOSS(Manager targetUser, Manager loginUser, String fileName, String title, List<D> data, Excelable<D> i);

    <D> File getExcelFile(String title, List<D> rows, Excelable<D> excelable);
    
    public void addToMailBox(Manager manager , final String title, String content);

    public void addToMailBox(Manager manager, String filename);

}

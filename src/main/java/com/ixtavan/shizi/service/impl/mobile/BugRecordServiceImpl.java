/*
 * Stores app bug reports and mails the pending ones on a schedule. addBug stamps the creation time
 * and saves the record. sendEmail runs every five minutes after a one-minute start delay and
 * passes this CallBack to SingletonTaskUtils. call reads the reports to mail and downloads each
 * report's stored files into local temp files as attachments. It then sends an HTML mail naming
 * the reporter, deletes the downloads, marks the reports as mailed and saves them through
 * updateAll. Mail settings come from a properties file loaded once when the class initialises.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.commons.lang.utils.concurrent.SingletonTaskUtils;
import com.ixtavan.commons.lang.utils.mail.MailService;
import com.ixtavan.shizi.dao.BugRecordDao;
import com.ixtavan.shizi.po.BugRecord;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.mobile.BugRecordService;
import com.ixtavan.shizi.util.DateUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeUtility;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class BugRecordServiceImpl implements BugRecordService, SingletonTaskUtils.CallBack{
	private final Logger logger = Logger.getLogger(BugRecordServiceImpl.class);
	@Autowired
	private BugRecordDao bugDao;
	@Autowired
	StorageService storageService;
	@Autowired
	private CommonAccountService cas;
	/**
	 * Shared by all instances and changed by call, which rewrites mail.from on every run.
	 */
	private static Properties props = new Properties();
	static {
		// The file is read from the classpath root's file-system path, so it must exist there as a
		// plain file. Any open, load or close error becomes a RuntimeException that fails class
		// initialisation.
		String path = BugRecordServiceImpl.class.getResource("/").getPath();
		InputStream is = null;
		try {
			is = new FileInputStream(new File(path + "mailservice.properties"));
		} catch (FileNotFoundException e) {
            throw new RuntimeException("load properties file error", e);
		} 
		try {
			props.load(is);
		} catch (IOException e) {
            throw new RuntimeException("load properties file error", e);
		} finally {
			try {
				if(is != null) is.close();
			} catch (IOException e) {
				throw new RuntimeException("load properties file error", e);
			}
		}
	}
	
	@Override
	public void addBug(BugRecord bug) {
		// Overwrites any creation time already on the record; call later puts this date in the
		// mail subject.
		bug.setCreateTime(new Date());
		bugDao.saveOrUpdate(bug);
	}

	@Override
	public void call() {
		List<BugRecord> bugs = bugDao.selectEmailBugs();
		// 解决中文名字发送邮件
		String name = props.getProperty("mail.sender");
		// If encoding fails, the unencoded sender name is used.
		try {
			name = MimeUtility.encodeText(name);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// mail.from is rebuilt on every run as "name <address>" from mail.sender and
		// mail.from.addr, even when no reports are pending.
		props.setProperty("mail.from", name + " <" + props.getProperty("mail.from.addr") + ">");
		if(bugs != null && bugs.size() > 0){
			for(BugRecord bug : bugs){
				// 发送邮件
				String subject = "【来自CRM-APP】问题反馈_" + DateUtil.getStrByDate2(bug.getCreateTime());
				String[] urls = null;
				// Storage ids are comma-separated, and urls keeps one slot per id. A blank id
				// leaves that slot null and a failed download leaves "". For "12,,15" the array
				// has three slots with the middle one null.
				if (StringUtils.isNotBlank(bug.getStorageIds())) {
					String[] arr = bug.getStorageIds().split(",");
					urls = new String[arr.length];
					for (int i = 0; i < arr.length; i++) {
						if (StringUtils.isNotBlank(arr[i])) {
							urls[i] = getFilePathFromUrl(storageService.getFileUrlById(Long.parseLong(arr[i])));
						}
					}
				}
                StringBuilder sb = new StringBuilder();
                Map<Integer, AccountDto> map = cas.getAccountsByOpenRoleUids(Arrays.asList(bug.getOperationUid()), true);
                // The reporter line is added only when the account lookup finds the reporter.
                // Names, mail and remark are HTML-escaped because the body is HTML.
                if (map != null && map.get(bug.getOperationUid()) != null) {
                    sb.append("<p>问题反馈人：").append(StringEscapeUtils.escapeHtml4(map.get(bug.getOperationUid()).getDisplayName()))
                            .append("(").append(StringEscapeUtils.escapeHtml4(getMail(map.get(bug.getOperationUid())))).append(")</p>");
                }
                sb.append("<p>问题描述：</p>").append(StringEscapeUtils.escapeHtml4(bug.getRemark()));
				logger.info("[Email] subject=" + subject + ";content=" + bug.getRemark()
						+ ";storageIds=" + bug.getStorageIds());
				try {
					// The finally block deletes the downloaded files whether or not sending
					// succeeds, skipping null and blank slots. If send throws, the exception
					// leaves call before updateAll, so no report in this batch is saved as mailed.
					MailService.send(props, subject, sb.toString(), urls);
				} finally {
					if (urls != null) {
						for (String u : urls) {
							if (StringUtils.isNotBlank(u)) {
								new File(u).delete();
							}
						}
					}
				}
				// The flag is set only in memory here and reaches storage through updateAll after
				// the loop.
				bug.setIsEmail(1);
			}
			// 更新邮件发送状态
			updateAll(bugs);
			logger.info("[Email] Finished");
		}
	}

	@Override
	public void updateAll(List<BugRecord> bugs) {
		logger.info("[Email] Update Email sended.");
		// A null list is ignored; each report is saved on its own with its updated flag.
		if(bugs != null){
			for(BugRecord bug: bugs){
				bugDao.saveOrUpdate(bug);
			}
		}
	}

	@Override
	public String taskName() {
		return "shizi-email-task";
	}
	
	// 调度邮箱
	@Override
	@Scheduled(fixedDelay = 5 * 60 * 1000L, initialDelay = 60 * 1000L)
	public void sendEmail() {
		logger.info("[EmailTask] Start-----");
		SingletonTaskUtils.excuteSingletonTask(this);
		logger.info("[EmailTask] End-----");
	}

	/**
	 * 通过URL下载文件到本地
	 * 
	 * @param strUrl 文件地址
	 * @return 本地文件路径，失败时为空串
	 */
	@SuppressWarnings("finally")
	private String getFilePathFromUrl(String strUrl) {
		// Downloads into tmp/ under the classpath root, naming the file with the current millis,
		// a unique number and the suffix from the last dot of the URL path's final segment:
		// ".../a.png" gives "<millis><n>.png". Returns ""
		// for a blank URL or an I/O failure.
		if (StringUtils.isBlank(strUrl)) {
			return "";
		}
		DataInputStream input = null;
		DataOutputStream output = null;
		// tmp/ is created under the classpath root when absent; mkdir creates only that last
		// directory.
		String path = BugRecordServiceImpl.class.getClassLoader().getResource("").getPath() + "tmp/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		try {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			input = new DataInputStream(conn.getInputStream());
			String urlPath = url.getPath();
			String lastSegment = urlPath.substring(urlPath.lastIndexOf('/') + 1);
			int dot = lastSegment.lastIndexOf('.');
			String suffix = dot >= 0 ? lastSegment.substring(dot) : "";
			// createTempFile creates the empty file before any data is written, and the number it
			// adds keeps names distinct within one millisecond.
			String fileName = File.createTempFile(String.valueOf(System.currentTimeMillis()), suffix, file).getPath();
			output = new DataOutputStream(new FileOutputStream(fileName));
			byte[] buffer = new byte[8192];
			int count = 0;
			// Copies in 8 KB blocks until read reports the end of the stream. The path is returned
			// only after the whole body has been written.
			while ((count = input.read(buffer)) > 0) {
				output.write(buffer, 0, count);
			}
			return fileName;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a caught exception, so the caller stores "" for that slot and the
		// delete loop skips it.
		return "";
	}

	public static void main(String[] args) {
		System.out.println(props);
	}
	
    public static String getMail(AccountDto dto) {
        if (dto == null) {
            return "";
        }
        String suffix;
        if (dto.getType() != null && dto.getType().intValue() == 0) {
            suffix = "@staff.example";
        } else {
            suffix = "@partner.example";
        }
        return dto.getName() + suffix;
    }
}

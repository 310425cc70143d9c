/*
 * Parses request-style parameters, turning delimited strings into lists of strings, longs or
 * integers and date strings into Dates, with defaults for missing start and end dates. All list
 * parsing goes through parseToString(String, String), and all date parsing through
 * parseToDate(String, SimpleDateFormat). A test main reads a GBK-encoded JSON file of teachers and
 * writes selected fields to a text file.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherDto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 参数的转义等处理方法;
 * 
 *
 */
public class ParaUtil {

    /**
     * 默认的拆分符号;
     */
    public static final String DEF_SPLIT = ",";
    
    /**
     * 86,400,000 milliseconds fits in int, so the int multiplication does not overflow.
     */
    private static final long DAY_MILLIS = 1000 * 60 * 60 * 24;
    
    /**
     * 默认的规约天数
     */
    private static final int DEF_START_ALTER_DAY = -6;
    /**
     * 按默认拆分符解析成字符串的列表
     * 
     * @param orgStr
     * @return
     */
    public static List<String> parseToString(String orgStr) {
        return parseToString(orgStr, DEF_SPLIT);
    }

    /**
     * 按默认拆分符解析成long的列表
     * 
     * @param orgStr
     * @return
     */
    public static List<Long> parseToLong(String orgStr) {
        return parseToLong(orgStr, DEF_SPLIT);
    }

    /**
     * 按默认拆分符解析成数字的列表
     * 
     * @param orgStr
     * @return
     */
    public static List<Integer> parseToInteger(String orgStr) {
        return parseToInteger(orgStr, DEF_SPLIT);
    }


    /**
     * 解析成数字的列表
     * @param orgStr
     * @return
     */
    public static List<Integer> parseToInteger(String orgStr, String split) {
        // Elements are not trimmed, and empty elements are kept except at the end, so "1, 2" or
        // "1,,2" makes parseInt throw NumberFormatException.
        List<String> strList = parseToString(orgStr, split);
        List<Integer> result = new ArrayList<Integer>(strList.size());
        for (String str : strList) {
            result.add(Integer.parseInt(str));
        }
        return result;
    }

    /**
     * 解析成long的列表
     * @param orgStr
     * @return
     */
    public static List<Long> parseToLong(String orgStr, String split) {
        List<String> strList = parseToString(orgStr, split);
        List<Long> result = new ArrayList<Long>(strList.size());
        for (String str : strList) {
            result.add(Long.parseLong(str));
        }
        return result;
    }

    /**
     * 将字符串解析成字符串的列表;
     * 
     * @param orgStr
     * @param split
     * @return
     */
    public static List<String> parseToString(String orgStr, String split) {
        // Blank input gives an immutable empty list, otherwise a fixed-size list. split is a
        // regular expression, so characters such as | or . must be escaped, and trailing empty
        // strings are dropped, so "a,b," gives [a, b].
        if (org.apache.commons.lang.StringUtils.isBlank(orgStr)) {
            return Collections.emptyList();
        }
        return Arrays.asList(orgStr.split(split));
    }
    
    /**
     * 解析开始时间;默认为6天前
     * @param orgStr 
     * @return
     * @throws ParseException
     */
    public static Date parseStartDate(String orgStr) throws ParseException {
        Date result = parseToDate(orgStr);
        if (result == null) {
            // The default start is midnight six days back, computed by getLongForDay.
            result = new Date(getLongForDay(DEF_START_ALTER_DAY));
        }
        return result;
    }

    /**
     * 获取一个天数之后的时间戳; 
     * 按天取整
     * @param alterDay
     * @return
     */
    private static long getLongForDay(int alterDay) {
        long result = System.currentTimeMillis();
        // Integer division floors to a whole day counted from the epoch, so the boundary is
        // midnight UTC, not local midnight; at 15:00 UTC on day N with alterDay -6, the result is
        // 00:00 UTC on day N-6.
        result = result / DAY_MILLIS;
        result = result + alterDay;
        result = result * DAY_MILLIS;
        return result;
    }


    /**
     * 结束时间;默认为当前时间; 
     * @param orgStr
     * @return
     * @throws ParseException
     */
    public static Date parseEndDate(String orgStr) throws ParseException {
        Date result = parseToDate(orgStr);
        if (result == null) {
            result = new Date();
        }
        return result;
    }

    /**
     * 使用默认的格式解析时间
     * @param orgStr
     * @return
     * @throws java.text.ParseException 
     */
    public static Date parseToDate(String orgStr) throws ParseException {
        return parseToDate(orgStr, null);
    }


    /**
     * 解析成时间;
     * @param orgStr
     * @param format
     * @return
     */
    public static Date parseToDate(String orgStr, SimpleDateFormat format) throws ParseException {
        // Blank input yields null, which parseStartDate and parseEndDate replace with their
        // defaults.
        if (org.apache.commons.lang.StringUtils.isBlank(orgStr)) {
            return null;
        }
        if (format == null) {
            format = ThreadLocalHelper.getDateFormat();
        }

        // SimpleDateFormat.parse needs a parsable start, throws ParseException otherwise and
        // ignores trailing text. A caller-supplied format is used as is, so two threads must not
        // use it at once.
        return format.parse(orgStr);

    }
    /**
     * test
     * @param args
     */
    public static void main(String[] args) {
        ObjectMapper mapper = new ObjectMapper();
        InputStream in = null;
        BufferedWriter wr = null;
     BufferedReader br = null;
     try {
        in = new FileInputStream("d:\\json.txt");
        // The file is read as GBK, and its lines are joined with no separator before parsing.
        br = new BufferedReader (new InputStreamReader(in, "GBK"));
      String line = null;
      StringBuilder content = new StringBuilder();
      while((line = br.readLine()) !=null){
       content.append(line);
      }

         // convert JSON string to TeacherDetailsDto
         wr = new BufferedWriter( new FileWriter(new File("d:\\result.txt")));
         TeacherDetailsDto dto = mapper.readValue(content.toString(),TeacherDetailsDto.class);
         // Writes one line per teacher: number, mobile and name, separated by tabs.
         for (TeacherDto t : dto.getList()) {
             wr.write(String.valueOf(t.getNumber()));
             wr.write("\t");
             wr.write(t.getMobile());
             wr.write("\t");
             wr.write(t.getName());
             wr.write("\n");
          }
         wr.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            //关闭流
       if (br != null) {
       // Reader and writer are closed in separate try blocks, so a failure closing one does not
       // stop the other; closing br also closes the underlying FileInputStream.
       try {
        br.close();
       } catch (IOException e) {
        e.printStackTrace();
       }
       br = null;
           }
       if (wr != null) {
       try {
        wr.close();
       } catch (IOException e) {
        e.printStackTrace();
       }
       wr = null;
           }
    }
  }
}

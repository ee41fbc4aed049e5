/*
 * Loads a text resource from the classpath xml folder and returns it as one string, with each line
 * trimmed and all lines joined; IO errors are printed, and the text read so far is returned.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取xml配置文件
 */
public class ReadXmlConfigFile {

    public static String readFormXml(String xmlname){
        StringBuffer sb = new StringBuffer();
        // A missing resource gives a null stream, and the NullPointerException that follows is not
        // caught by either catch below.
        try{
            //从classpath下的xml目录读取文件流
            BufferedReader bfreader = new BufferedReader(
                    new InputStreamReader(ReadXmlConfigFile.class.getClassLoader().getResourceAsStream("xml/" + xmlname)));
            String line = "";
            while(true){
                try{
                    //读到末尾时readLine返回null，trim抛出异常后结束循环
                    line = bfreader.readLine().trim();
                }catch (RuntimeException e){
                    bfreader.close();
                    break;
                }
                // Example: the lines "<a>", "  <b/>" and "</a>" give "<a><b/></a>", because line
                // breaks and indentation are dropped.
                sb.append(line);
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return sb.toString();
    }

}

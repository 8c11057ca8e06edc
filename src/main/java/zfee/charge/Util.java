/*
 * Reads local files and asset text, and parses a fee configuration XML string. Element text goes
 * into static ZJSDK fields, and charge entries become ChargeInfo objects stored in
 * ZFeeInterface.chargeTable. The SAX handler tracks the current tag name and a flag across
 * startElement, characters and endElement events.
 */
package zfee.charge;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import zfee.sdk.ZJSDK;

public class Util {
	/**
	 * 通过比较规范路径与绝对路径判断是否是链接
	 */
	public static boolean isSymblic(File file) {
		// Canonical paths resolve both links and "." or ".." segments, so a path like "a/../b"
		// also returns true; an IOException yields false.
		try {
			return !file.getCanonicalPath().equals(file.getAbsolutePath());
		} catch (IOException e) {
			return false;
		}
	}
	
	
	/**
	 * 读取整个文件
	 */
	public static byte[] readWholeFile(String filename) throws IOException {
		File file = new File(filename);
		// Length is taken once and cast to int; readFully throws EOFException if the file holds
		// fewer bytes when read, and an empty file gives an empty array.
		int len = (int) file.length();
		InputStream in = new FileInputStream(file);
		byte[] b = new byte[len];
		try {
			new DataInputStream(in).readFully(b);
		} finally {
			in.close();
		}
		return b;
	}
	

	/**
	 * Returns the named asset decoded as UTF-8, or null when it can't be opened or read; both
	 * streams are closed in finally.
	 */
	public static String readFile(Context c, String fileName) {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = c.getAssets().open(fileName);
			bos = new ByteArrayOutputStream();
			int len = 0;
			byte[] data = new byte[512];
			while ((len = is.read(data)) > -1) {
				bos.write(data, 0, len);
			}
			return new String(bos.toByteArray(), "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public static void getfeeIdFromXml(Context context, String readXmlString)
	{
		 try {
			 readXmlString =readXmlString.trim();
			 // trim only drops characters up to space, so a leading U+FEFF survives it and can
			 // still show up here as its three UTF-8 bytes.
			 byte[] bytes = readXmlString.getBytes();
			 byte[] withoutBom;
			 
			int index = 0;
			 // 去掉UTF-8 BOM
			 if (bytes.length >= 3 && bytes[0] == (byte) 0xef && bytes[1] == (byte) 0xbb && bytes[2] == (byte) 0xbf) {
				withoutBom = new byte[bytes.length - 3];
				index = 3;
				Log.v("Util", "文件头有错误");
			 } else {
				withoutBom = new byte[bytes.length];
			 }
			 
			 int count = 0;
		 	// Copies the bytes after index into withoutBom; with a 10-byte input starting with a
		 	// mark, bytes 3..9 land in positions 0..6.
		 	while( index < bytes.length )
		 	{
		 		withoutBom[count] = bytes[index];
		 		index++;
		 		count++;
		 	}
		 	
			readXmlString = new String(withoutBom, "utf-8");
			Log.v("Util","Response.xml=" + readXmlString);
			
			// Empty input stops here without touching any table or field.
			if("".equals(readXmlString))
				return;
			 ContentHandler handler = new DefaultHandler() {
				 	ChargeInfo item = null;
					// 当前元素不是Inf时为true
					boolean flag = false;
					String tagName;
					@Override
					public void startDocument() throws SAXException {
						System.out.println("--------start----------");
					}

					@Override
					public void endDocument() throws SAXException {
						System.out.println("--------end----------");
					}

					@Override
					public void startElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
					{
						tagName = localName;
						Log.w("flag", tagName);
						if(tagName.equals("Inf"))
							flag = false;	
						else 
							flag = true;
					}

					@Override
					public void endElement(String uri, String localName,
							String qName) throws SAXException
					{
						flag = false;
						// An entry is stored when an id element closes, under whatever key item
						// holds at that moment.
						if(localName.equals("id"))
							ZFeeInterface.chargeTable.put(item.getKey(), item);							
					}

					@Override
					public void characters(char[] ch, int start, int length)
							throws SAXException
					{
						// Copies only the reported slice, since the parser's buffer may hold more
						// than this text event.
						char[] text = new char [length]; 
						for(int i=0;i<length;i++)
							text[i] = ch[i+start];
				        String value = String.valueOf(text);
				        // Exceptions here, such as a non-numeric dxcpid, are dropped so parsing
				        // continues with the next text event.
				        try{
				        	// These switches accept only "0" or "1" and apply whatever flag is;
				        	// "1" sets the field true, any other text leaves it unchanged.
				        	if(tagName.equals("Operators_lt")&& value!=null && (value.equals("0")|| value.equals("1"))){
				        		ZJSDK.useLT = value.equals("1");
				        	}else if(tagName.equals("Operators_mm")&& value!=null && (value.equals("0")|| value.equals("1"))){
				        		ZJSDK.useMM = value.equals("1");
				        	}else if(tagName.equals("Operators_jd")&& value!=null && (value.equals("0")|| value.equals("1"))){
				        		ZJSDK.useJD = value.equals("1");
				        	}else if(tagName.equals("showjdlogo")&& value!=null && (value.equals("0")|| value.equals("1"))){
				        		ZJSDK.showJDLogo = value.equals("1");
				        	} else if(tagName.equals("lt3w")&& value!=null && (value.equals("0")|| value.equals("1"))){
				        		ZJSDK.isLT3W = value.equals("1");
				        	}else if(tagName.equals("dx3w")&& value!=null && (value.equals("0")|| value.equals("1"))){
				        		ZJSDK.isDx3W = value.equals("1");
				        	}else if(tagName.equals("Operators_dx")&& value!=null && (value.equals("0")|| value.equals("1"))){
				        		ZJSDK.useDX = value.equals("1");//true: 继续使用电信, false 停止使用电信
				        	}
				        
				        	if(flag)
							{
				        		System.out.println("###################" + value);
				        	
				        		// Named tags fill ZJSDK fields; text of an id element starts a new
				        		// ChargeInfo, and other tags except xfeeId feed it through
				        		// putValue.
				        		if(tagName.equals("APPID")) ZJSDK.APPID = value;
				        		else if(tagName.equals("APPKEY")) ZJSDK.APPKEY = value;
				        		else if(tagName.equals("dxcpid")) ZJSDK.DX_CPID = Integer.parseInt(value);
				        		else if(tagName.equals("lt_appid")) ZJSDK.lt_appid = value;
				        		else if(tagName.equals("lt_packageType")) ZJSDK.lt_packageType = value;
				        		else if(tagName.equals("lt_appid")) ZJSDK.lt_appid = value;
				        		else if(tagName.equals("lt_cpCode")) ZJSDK.lt_cpCode = value;
				        		else if(tagName.equals("lt_cpId")) ZJSDK.lt_cpId = value;
				        		else if(tagName.equals("lt_companyName")) ZJSDK.lt_companyName = value;
				        		else if(tagName.equals("lt_telphone")) ZJSDK.lt_telphone = value;
				        		else if(tagName.equals("lt_appName")) ZJSDK.lt_appName = value;
				        		else if(tagName.equals("lt_uid")) ZJSDK.lt_uid = value;				
				        	
				        		else if(tagName.equals("id"))
				        			item = new ChargeInfo();
				        		else if (!tagName.equals("xfeeId"))
				        			item.putValue(tagName, value);											
							}
				        }catch(Exception e){
				        	
				        }
					}
			 };
			 
			 Xml.parse(readXmlString, handler);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}	
}

/*
 * Reads the extracted entry.xml, which may be encoded, and builds the lookup tables DexLoader
 * needs. parser() turns the file into text with decryptXmlConfig(), then walks it with an
 * XmlPullParser. It takes ve and minspace from project, command-to-module pairs from jarApi, and
 * module name, jar and entry class from entry. The getters are read after parser() has run.
 */
package cn.uc.paysdk.dex;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JarEntryParser
{

	/**
	 * Entry class name and jar file name for one module, stored in jar2DispatcherMap under the
	 * name attribute of its entry element.
	 */
	public static class DispatcherPath
	{
		public String entryClass;
		public String entryjar;
	}

	private HashMap<Commands, String> 		cmd2JarMap;
	/**
	 * LinkedHashMap keeps the order of entry elements, which DexLoader follows when chaining its
	 * class loaders.
	 */
	private LinkedHashMap<String, DispatcherPath> 		jar2DispatcherMap;
	private static final String 			CLASS_NAME 						= "JarEntryParser";
	/* <module> */
	private static final String 			XML_ENTRY_MODULE 				= "entry";
	private static final String 			XML_ENTRY_MODULE_NAME 			= "name";
	private static final String 			XML_ENTRY_MODULE_ENTRY_JAR 		= "entryjar";
	private static final String 			XML_ENTRY_MODULE_ENTRY_CLASS 	= "entryclass";
	
	

	/* xml相关定义 */
	private static final String 			XML_PROJECT 					= "project";
	private static final String 			XML_PROJECT_VE 					= "ve";
	private static final String 			XML_PROJECT_MIN_SPACE 			= "minspace";// 最小内存

	/* 第二层命令行对应 */
	private static final String 			XML_JAR_CMD 					= "jarApi";
	private static final String 			XML_JAR_CMD_NAME 				= "name";
	private static final String 			XML_JAR_CMD_ENTRY 				= "entry";
	private String 							mVersion;
	/**
	 * Stays 2 unless a project element carries minspace; a non-numeric value throws
	 * NumberFormatException out of parser(), past both catches.
	 */
	private int 							minSpace 						= 2;			// 默认最低2M

	/**
	 * 解析entry.xml的配置
	 * 
	 * @param xmlPath
	 *            文件路径
	 * @throws IOException
	 *             解析xml文件的错误
	 * @throws XmlPullParserException
	 */
	public void parser(String xmlPath) throws IOException,
			XmlPullParserException
	{
		// An empty path leaves all maps and values untouched, so the getters return an earlier
		// call's results, or null on a fresh instance.
		if( !TextUtils.isEmpty(xmlPath) )
		{
			cmd2JarMap = new HashMap<Commands, String>();
			jar2DispatcherMap = new LinkedHashMap<String, JarEntryParser.DispatcherPath>();
			String xmlString = decryptXmlConfig(xmlPath);
			if( xmlString != null )
			{
				try
				{
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setValidating(false);
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(new StringReader(xmlString));
					// type starts at -1 so the first pass only calls next(); each START_TAG is
					// handled on the pass after next() returns it.
					int type = -1;
					while( type != XmlPullParser.END_DOCUMENT )
					{
						if( type == XmlPullParser.START_TAG )
						{
							String name = parser.getName();
							if( XML_PROJECT.equals(name) )
							{
								String ve = parser.getAttributeValue(null, XML_PROJECT_VE);
								String minspace = parser.getAttributeValue(null, XML_PROJECT_MIN_SPACE);
								if( minspace != null )
								{
									minSpace = Integer.parseInt(minspace);
								}
								mVersion = ve;
							} else if( XML_JAR_CMD.equals(name) )
							{
								String cmdName = parser.getAttributeValue(null, XML_JAR_CMD_NAME);
								String cmdEntry = parser.getAttributeValue(null, XML_JAR_CMD_ENTRY);
								// Command names unknown to Commands.getCommand are dropped, and a
								// repeated name keeps the last value; the value is a module name,
								// not a jar file.
								if( Commands.getCommand(cmdName) != null )
								{
									cmd2JarMap.put(Commands.getCommand(cmdName), cmdEntry);
								}
							} else if( XML_ENTRY_MODULE.equals(name) )
							{
								DispatcherPath dspath = new DispatcherPath();
								String coreName = parser.getAttributeValue(null, XML_ENTRY_MODULE_NAME);
								String entryClass = parser.getAttributeValue(null, XML_ENTRY_MODULE_ENTRY_CLASS);
								String entryJar = parser.getAttributeValue(null, XML_ENTRY_MODULE_ENTRY_JAR);
								dspath.entryClass = entryClass;
								dspath.entryjar = entryJar;
								// A repeated module name replaces the earlier paths but keeps its
								// original position in the LinkedHashMap.
								jar2DispatcherMap.put(coreName, dspath);
							}
						}
						type = parser.next();
					}
				} catch( IOException e )
				{
					// Both catches throw new exceptions with fixed messages, so the original cause
					// does not reach DexLoader.
					throw new IOException("读取Jar配置文件出错");
				} catch( XmlPullParserException e )
				{
					throw new XmlPullParserException("解析Jar配置文件出错");
				}
			}

		}
	}

	/**
	 * NativeApi.decode on the whole file is tried first; file errors, read errors and
	 * NullPointerException become IOException, and any other failure retries with
	 * SecurityUtil.decryptM9ByClientKey, throwing only if that also gives null.
	 */
	private String decryptXmlConfig(String path) throws IOException
	{
		String result = null;
		try
		{
			byte[] decoded = NativeApi.decode(StreamUtil.toByteArray(new FileInputStream(new File(path))));
			// The decoded bytes become text with the platform default charset.
			result = new String(decoded);
		} catch( FileNotFoundException e )
		{
			throw new IOException("找不到XML文件或文件不可读");
		} catch( IOException e )
		{
			throw new IOException("entry.xml读取错误");
		} catch( NullPointerException e )
		{
			throw new IOException("NativeApi.decode失败，请检查");
		} catch( Throwable e )
		{
			try
			{
				result = SecurityUtil.decryptM9ByClientKey(StreamUtil.toByteArray(new FileInputStream(new File(path))));
			} catch( Base64DecoderException e1 )
			{
				e1.printStackTrace();
			} catch( Throwable e1 )
			{
				e1.printStackTrace();
			}
			if( result == null )
			{
				throw new IOException("entry.xml解密失败");
			}
		}
		return result;
	}

	/**
	 * 获取映射关系
	 * 
	 * @return 映射
	 */
	public HashMap<Commands, String> getMapping()
	{
		// A later parser() call assigns new maps rather than clearing these, so maps handed out
		// earlier keep their contents.
		return cmd2JarMap;
	}

	/**
	 * 返回最小内存
	 * 
	 * @return 最小内存
	 */
	public int getMinRequireSpace()
	{
		return minSpace;
	}

	/**
	 * 获取对外功能映射
	 * 
	 * @return 映射关系
	 */
	public LinkedHashMap<String, DispatcherPath> getModuleMap()
	{
		return jar2DispatcherMap;
	}

	/**
	 * 获取Jar版本
	 * 
	 * @return 版本号
	 */
	public String getVE()
	{
		return mVersion;
	}

}

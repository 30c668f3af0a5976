/*
 * Wraps one text output file: the constructor creates the file and opens a stream on it, WriteFile
 * appends a string and flushes it, and CloseFile must be called last to release the stream.
 */
package Landero;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LanderoFile 
{
	private File m_file = null;
	private FileOutputStream m_LanderoFile = null;
	
	public LanderoFile(String sPath)
	{
		OpenFile(sPath);
	}
	
	//Функция, создающая файл по заданному пути
	private void OpenFile(String sPath)
	{
		try 
		{
			m_file = new File(sPath);
			m_file.createNewFile();
			// Opening the stream empties any existing file, so each run rewrites the output rather
			// than appending to it.
			m_LanderoFile = new FileOutputStream(m_file);
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e)	{
			e.printStackTrace();
		}
	}
	
	//Функция записи информации в файл
	public void WriteFile(String sText)
	{
		try {
			m_LanderoFile.write(sText.getBytes());
			m_LanderoFile.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//Функция закрытия файла
	public void CloseFile()
	{
		try {
			m_LanderoFile.flush(); 
			m_LanderoFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

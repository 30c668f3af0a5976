package Landero;

import java.util.Calendar;
import java.util.Vector;

/**
 * Holds the parameters read from the .OSC file. Each analog sample is computed as fCalib*fCt*raw,
 * so a zero factor produces all-zero values.
 */
public class OscInfo 
{
	public int nContCount;//Количество контейнеров в файле BIN
	/**
	 * This is in nanoseconds, as used by MakeCfgFile and MakeDatFile.
	 */
	public int nTimeStep;//Шаг дискретизации
	/**
	 * Both times are left null by the constructor and must be set before the .CFG is written.
	 */
	public Calendar clTimeBegin;//Время начала записи
	public Calendar clTimeStart;
	
	public float fCalib1;//Коэффициент преобразования значений Ia
	public float fCalib2;//Коэффициент преобразования значений Ib
	public float fCalib3;//Коэффициент преобразования значений Ic
	public float fCalib4;//Коэффициент преобразования значений Ua
	public float fCalib5;//Коэффициент преобразования значений Ub
	public float fCalib6;//Коэффициент преобразования значений Uc
	public float fCt1;//Коэффициент трансформации Ia
	public float fCt2;//Коэффициент трансформации Ib
	public float fCt3;//Коэффициент трансформации Ic
	public float fCt4;//Коэффициент трансформации Ua
	public float fCt5;//Коэффициент трансформации Ub
	public float fCt6;//Коэффициент трансформации Uc
	
	/**
	 * The Names and FullNames vectors run in parallel. Entries at the same index describe the same
	 * channel, so the vectors must be the same length.
	 */
	public Vector<String> vChanTsNames;//Вектор с названиями каналов ТС
	public Vector<String> vChanTsFullNames;//Вектор с названиями каналов ТС
	public Vector<String> vChanTitNames;//Вектор с названиями каналов ТИи
	public Vector<String> vChanTitFullNames;//Вектор с названиями каналов ТИи
	
	public OscInfo()
	{
		nContCount = 0;
		nTimeStep = 0;
		fCalib1 = 0; 
		fCalib2 = 0; 
		fCalib3 = 0; 
		fCalib4 = 0; 
		fCalib5 = 0; 
		fCalib6 = 0;
		fCt1 = 0; 
		fCt2 = 0; 
		fCt3 = 0; 
		fCt4 = 0; 
		fCt5 = 0; 
		fCt6 = 0;
		vChanTsNames = new Vector<String>();
		vChanTsFullNames = new Vector<String>();
		vChanTitNames = new Vector<String>();
		vChanTitFullNames = new Vector<String>();
	}
}

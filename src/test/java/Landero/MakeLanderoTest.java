/*
 * Runs the converter thread directly on recordings built by Recording and checks the DAT and CFG
 * text line by line. It also checks the behaviour for a BIN longer than the OSC declares, a
 * missing OSC, and an OSC with an empty tag. Each conversion starts the thread and joins it, so
 * the output files are complete before they are read.
 */
package Landero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeLanderoTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	//Функция конвертации, как её запускает окно; возвращает индикатор прогресса
	private JProgressBar Convert(File fBin) throws InterruptedException
	{
		JProgressBar progr = new JProgressBar(0, 100);
		MakeLandero ml = new MakeLandero(progr, fBin.getAbsolutePath(), fBin.getName());
		ml.start();
		// The join is needed because the assertions read files that the thread writes.
		ml.join();
		return progr;
	}

	private List<String> ReadLines(String sName) throws IOException
	{
		return Files.readAllLines(new File(m_tmp.getRoot(), sName).toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void ConvertsRecording() throws Exception
	{
		TimeZone tzDefault = TimeZone.getDefault();
		// UTC fixes the wall-clock times derived from the OSC nanosecond timestamps, so the
		// expected time strings hold on any host; the finally block restores the previous default.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try
		{
			JProgressBar progr = Convert(Recording.Write(m_tmp.getRoot(), "REC", 3));
			assertEquals(0, progr.getValue());

			List<String> lDat = ReadLines("REC_landero.dat");
			// Three containers of 256 samples give 768 lines.
			assertEquals(768, lDat.size());
			// Sample 0 of channel 1 is -100, and -50 equals -100 × 0.25 × 2, that channel's
			// coefficient times its CT value; channel 2 gives -200 × 0.5 × 3 = -300.
			assertEquals("1,0,-50.000000,-300.000000,-900.000000,-2000.000000,-3750.000000,-6300.000000,1,0,300", lDat.get(0));
			//Контейнер 12 пропущен: сдвиг на один шаг после него
			assertTrue(lDat.get(511).startsWith("512,127750,"));
			// Index 511 has time 511 × 250 = 127750, one 250 µs step per sample. Index 512 has
			// 128250 = 513 × 250 instead of 128000, and its value -50 shows the third container
			// starting again at sample 0.
			assertTrue(lDat.get(512).startsWith("513,128250,-50.000000,"));

			List<String> lCfg = ReadLines("REC_landero.cfg");
			// Nine channels: the six ADC channels and TI1 (type 2) as analog, and TS1 and TS2
			// (type 1) as digital.
			assertEquals("9,7A,2D", lCfg.get(1));
			assertEquals("A1,Ia,,,A,1,0,0,-50.000000,77.500000,1,1,P", lCfg.get(2));
			assertEquals("A7,Full TI1 (TI1),,,,1,0,0,12.500000,4693239793.000000,1,1,P", lCfg.get(8));
			assertEquals("D1,Full TS1 (TS1),,0", lCfg.get(9));
			assertEquals("D2,Full TS2 (TS2),,0", lCfg.get(10));
			// 4000 samples per second matches the 250000 ns step, and 767 is the index of the last
			// sample.
			assertEquals("4000,767", lCfg.get(13));
			assertEquals("14/11/2023,22:13:20.123000", lCfg.get(14));
			// Only milliseconds survive: .456789 in the OSC becomes .456000.
			assertEquals("14/11/2023,22:13:20.456000", lCfg.get(15));
			assertEquals("ASCII", lCfg.get(16));
		}
		finally
		{
			TimeZone.setDefault(tzDefault);
		}
	}

	@Test
	public void ErrorPaths() throws Exception
	{
		//BIN длиннее, чем указано в OSC: сообщение, DAT всё равно записан
		PrintStream psOut = System.out;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(baos, true, "UTF-8"));
		try
		{
			// Four containers are written while the OSC declares three.
			Convert(Recording.Write(m_tmp.getRoot(), "LONG", 4));
		}
		finally
		{
			System.setOut(psOut);
		}
		assertTrue(baos.toString("UTF-8").contains("Неверный размер файла"));
		// The DAT still has 768 lines, as with three containers, so the fourth container does not
		// reach the DAT.
		assertEquals(768, ReadLines("LONG_landero.dat").size());

		//Нет OSC-файла: сообщение, CFG не пишется
		File fBin = Recording.Write(m_tmp.getRoot(), "NONE", 3);
		File fOsc = new File(m_tmp.getRoot(), "NONE.OSC");
		// The OSC text is saved before deletion so it can be written back below with one tag
		// emptied.
		String sOsc = new String(Files.readAllBytes(fOsc.toPath()), StandardCharsets.UTF_8);
		fOsc.delete();
		// A missing file comes back as a message string, not an exception.
		assertEquals("Файл " + fOsc.getAbsolutePath() + " не найден.", new XmlParam().ReadOscXml(fOsc.getAbsolutePath(), new OscInfo()));
		Convert(fBin);
		assertFalse(new File(m_tmp.getRoot(), "NONE_landero.cfg").exists());

		//Пустой тег в OSC: строка ошибки вместо исключения, CFG не пишется
		Files.write(fOsc.toPath(), sOsc.replace("<ADC_CT6>7</ADC_CT6>", "<ADC_CT6></ADC_CT6>").getBytes(StandardCharsets.UTF_8));
		assertEquals("NumberFormatException", new XmlParam().ReadOscXml(fOsc.getAbsolutePath(), new OscInfo()));
		Convert(fBin);
		assertFalse(new File(m_tmp.getRoot(), "NONE_landero.cfg").exists());
	}
}

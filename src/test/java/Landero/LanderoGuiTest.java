/*
 * Drives the Landero window end to end. It starts the application and finds the main frame and its
 * first button. For each of two generated recordings it clicks that button, picks the BIN file in
 * the file chooser that appears, and waits for the matching CFG file to get content. Swing actions
 * run on the event thread while the test thread polls every 100 ms up to 100 times, so each wait
 * gives up after about ten seconds.
 */
package Landero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LanderoGuiTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	//Функция поиска первого компонента заданного класса внутри контейнера
	private static <T extends Component> T Find(Container cont, Class<T> cls)
	{
		// Searches depth-first in component order. A matching component is returned before its
		// children are searched, and null means nothing below cont matches.
		for (Component comp : cont.getComponents())
		{
			if (cls.isInstance(comp))
				return cls.cast(comp);
			if (comp instanceof Container)
			{
				T found = Find((Container) comp, cls);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	//Функция: нажать "Открыть", выбрать BIN-файл в диалоге и дождаться записи CFG-файла
	private void Convert(final JButton btnOpen, final File fBin, File fCfg) throws Exception
	{
		// Queued with invokeLater so the test thread stays free to poll for the chooser while the
		// click is handled on the event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				btnOpen.doClick();
			}
		});
		JFileChooser fc = null;
		for (int n = 0; n < 100 && fc == null; n++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
			{
				// The main frame is skipped, so only another showing window, such as the chooser
				// dialog, can supply fc.
				if (w.isShowing() && w != SwingUtilities.getWindowAncestor(btnOpen))
					fc = Find(w, JFileChooser.class);
			}
		}
		assertNotNull("Нет диалога выбора файла", fc);
		final JFileChooser fcDialog = fc;
		// Selection and approval run on the event thread, and invokeAndWait returns only after
		// both are done.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				fcDialog.setSelectedFile(fBin);
				fcDialog.approveSelection();
			}
		});
		for (int n = 0; n < 100 && fCfg.length() == 0; n++)
			Thread.sleep(100);
		assertTrue("Не записан " + fCfg.getName(), fCfg.length() > 0);
		//Ожидание конца потока конвертации
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (t instanceof MakeLandero)
				t.join(10000);
		}
	}

	@Test
	public void ConvertsTwoFilesInOneWindow() throws Exception
	{
		LanderoGui.main(new String[0]);
		LanderoGui gui = null;
		for (int n = 0; n < 100 && gui == null; n++)
		{
			Thread.sleep(100);
			for (Frame fr : Frame.getFrames())
			{
				if (fr instanceof LanderoGui && fr.isShowing())
					gui = (LanderoGui) fr;
			}
		}
		assertNotNull("Окно не открылось", gui);
		assertEquals("Landero", gui.getTitle());
		// Find returns the first button in component order, so this checks that the first button
		// is the Open button.
		JButton btnOpen = Find(gui.getContentPane(), JButton.class);
		assertEquals("Открыть", btnOpen.getText());

		File dir = m_tmp.getRoot();
		Convert(btnOpen, Recording.Write(dir, "REC01", 3), new File(dir, "REC01_landero.cfg"));
		// The second conversion reuses the same window and button after the first one has
		// finished.
		Convert(btnOpen, Recording.Write(dir, "REC02", 3), new File(dir, "REC02_landero.cfg"));
		gui.dispose();
	}
}

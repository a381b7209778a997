package com.evvonia.wheredroid;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startShowsTheTopLine() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		assertEquals("wheredroid 1.0", m.titlebase);
		assertEquals(m.getString(R.string.InitializingText), ((TextView) m.findViewById(R.id.LabelTopInfo)).getText().toString());
	}
}

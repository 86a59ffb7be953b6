package mohammad.switch_.switchr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts Switchr in its host, Robolectric, as a user does from the launcher, and prints what it then
 * shows. Not a test (surefire's default pattern leaves it out): the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchrStart {
	@Test
	public void start() {
		AndroidHost host = new AndroidHost();
		Activity top = host.launch();
		System.out.println("On top: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
		print(top.getWindow().getDecorView(), "  ");
		for (wei.mark.standout.ui.Window window : host.windows())
			System.out.println("Window of " + window.getContext().getClass().getSimpleName() + ": "
					+ window.getLayoutParams().width + "x" + window.getLayoutParams().height + " at "
					+ window.getLayoutParams().x + "," + window.getLayoutParams().y);
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}

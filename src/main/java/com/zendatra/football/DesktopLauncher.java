package com.zendatra.football;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;

// Starts the game on the desktop; the argument "mobile" turns on the touch controls
public class DesktopLauncher {
	public static void main(String[] arg) {
		// Only the first argument counts; any other word, or none, starts the keyboard version.
		boolean mobile = arg.length > 0 && arg[0].equals("mobile");
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Football");
		new Lwjgl3Application(new MyGdxGame(new MyJavaThread(), mobile), config) {
			// LWJGL3's own input cancels every text input: ask with a dialog instead
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public void getTextInput(Input.TextInputListener listener, String title, String text, String hint) {
						// showInputDialog gives null when the dialog is closed or cancelled, which
						// is passed on as canceled; an empty OK still counts as input.
						String input = JOptionPane.showInputDialog(title, text);
						if (input != null) {
							listener.input(input);
						} else {
							listener.canceled();
						}
					}
				};
			}
		};
	}
}

/*
 * Supplies a static welcome screen for the car display: the car host calls onGetTemplate when it
 * needs to draw the screen, and the method builds a pane holding one titled row of text, wrapped
 * in a titled PaneTemplate.
 */
package crc.oneapp.modules.androidAuto.screens;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;

public class TellMeHomeScreen extends Screen {

    public TellMeHomeScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @NonNull
    @Override
    public PaneTemplate onGetTemplate() {
        // The text is fixed, so every call builds an identical template.
        Pane pane = new Pane.Builder()
                .addRow(new Row.Builder()
                        .setTitle("Welcome to TellMe")
                        .addText("Your driving companion for alerts and updates.")
                        .build())
                .build();

        return new PaneTemplate.Builder(pane)
                .setTitle("TellMe Home")
                .build();
    }
}

/*
 * Checks that selecting an inflated three-picture row also marks its RotateImageView as selected,
 * since a ViewGroup passes setSelected down to its children.
 */
package com.ralsadex.androidtv.albums.view.widget;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.androidtv.webalbums2D.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotateImageViewTest {

    @Test
    public void aSelectedRowSelectsItsPictures() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.image_and_text_row_3, null);
        row.setSelected(true); // as the album grid selects its row
        // image3 is one of the row's pictures; findViewById's generic return type supplies the
        // cast to RotateImageView.
        RotateImageView picture = row.findViewById(R.id.image3);
        assertTrue(picture.isSelected());
    }
}

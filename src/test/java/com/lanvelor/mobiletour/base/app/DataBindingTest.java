package com.lanvelor.mobiletour.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.home.R;
import com.lanvelor.mobiletour.home.databinding.HomePage1Binding;
import com.lanvelor.mobiletour.home.databinding.HomePage1BindingImpl;
import com.lanvelor.mobiletour.home.ui.homeFirstPage.HomeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The binding runtime that BaseMvvmActivity and BaseMvvmFragment inflate their layouts through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingTest {

    @Test
    public void bindingIsFoundByTagsAndRebindsWhenAWatchedFieldChanges() {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomePage1Binding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.home_page1, null, false);

        assertTrue(binding instanceof HomePage1BindingImpl);
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        HomeViewModel first = new HomeViewModel();
        binding.setViewModel(first);
        binding.executePendingBindings();
        assertEquals("灵秀湖北 楚楚动人", binding.subtitleText.getText().toString());

        // A change is applied on the main thread after the change, not during it.
        first.getSlogan().set("一山一水一楚韵");
        assertTrue(binding.hasPendingBindings());
        assertEquals("灵秀湖北 楚楚动人", binding.subtitleText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一山一水一楚韵", binding.subtitleText.getText().toString());

        // Once another view model is bound, the old one's fields are no longer watched.
        HomeViewModel second = new HomeViewModel();
        binding.setViewModel(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("灵秀湖北 楚楚动人", binding.subtitleText.getText().toString());
        first.getSlogan().set("旧的");
        assertFalse(binding.hasPendingBindings());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("灵秀湖北 楚楚动人", binding.subtitleText.getText().toString());
    }
}

/*
 * Hosts the app's screens in one container and swaps fragments from the navigation drawer and the
 * toolbar menu. Home is the root screen, and most other screens are pushed on the back stack so
 * Back returns to the previous one. It seeds the stored earnings amount when blank and shows it as
 * a menu item title. On logout it clears the saved email and phone before opening registration.
 * The activity and the earnings item are also kept in static fields.
 */
package com.lanrilin.installapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.fragment.AppOfTheDayFragment;
import com.lanrilin.installapp.fragment.CheckOutFragment;
import com.lanrilin.installapp.fragment.DetailFragment;
import com.lanrilin.installapp.fragment.MainFragment;
import com.lanrilin.installapp.fragment.MyAcountFragment;
import com.lanrilin.installapp.fragment.NewReleaseFragment;
import com.lanrilin.installapp.fragment.ProfileFragment;
import com.lanrilin.installapp.fragment.TopFragment;
import com.lanrilin.installapp.fragment.TrandingFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned to the current instance in onCreate, so it holds the most recently created
     * MainActivity.
     */
    public static AppCompatActivity activity;
    /**
     * Assigned when the options menu is inflated and null before that.
     */
    public static MenuItem action_Earns;
    AppPrefs appPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar here because setSupportActionBar
        // was just called.
        getSupportActionBar().setTitle(R.string.app_name);
        activity=MainActivity.this;
        appPrefs=new AppPrefs(MainActivity.this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MainFragment mainFragment = new MainFragment();
        // Home is not pushed on the back stack; a recreated activity keeps its restored screen.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).commit();
        }

        // Seeds "0.0" when the amount is empty or a single space, so the menu shows "$ 0.0" rather
        // than "$ ".
        if(appPrefs.getAmount().equals("") || appPrefs.getAmount().equals(" ")){
            appPrefs.setAmount("0.0");
        }

    }

    @Override
    public void onBackPressed() {

        // Order matters here. An open drawer is closed first, and only with the drawer shut does
        // Back act on the current screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Home is not on the back stack, so Back from it finishes the activity instead of
            // popping.
            if(fragment instanceof MainFragment)
            {
                this.finish();
            }
            else if(fragment instanceof DetailFragment)
            {
                try {

                    // While DetailFragment has a download running, its receiver is unregistered
                    // before the screen is popped. If unregistering throws, the catch still pops
                    // the screen.
                    if (DetailFragment.currentdownloading) {
                        unregisterReceiver(DetailFragment.downloadReceiver);
                    }
                    super.onBackPressed();
                }
                catch (Exception ex)
                {
                    super.onBackPressed();
                }
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        action_Earns=menu.findItem(R.id.action_Earns);
        // Shows the stored amount as the item title, e.g. a stored "0.0" gives "$ 0.0". The title
        // reflects the value at the time the menu was created.
        action_Earns.setTitle("$ "+appPrefs.getAmount());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both toolbar actions push their screen on the back stack. Any other item falls to the
        // default handling.
        if (id == R.id.action_Earns) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            CheckOutFragment checkOutFragment = new CheckOutFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, checkOutFragment).addToBackStack(null).commit();
            return true;
        }
        else if (id == R.id.action_profile) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ProfileFragment profileFragment = new ProfileFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, profileFragment).addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (id == R.id.nav_appoftheday) {
            AppOfTheDayFragment appOfTheDayFragment = new AppOfTheDayFragment();
           fragmentManager.beginTransaction().replace(R.id.MainContainer,appOfTheDayFragment).addToBackStack(null).commit();
        } else if (id == R.id.nav_home) {
            MainFragment mainFragment = new MainFragment();
            // Home replaces the container without adding a back stack entry, unlike the other
            // drawer items.
            fragmentManager.beginTransaction().replace(R.id.MainContainer,mainFragment).commit();
        }
        else if (id == R.id.nav_Trending) {
            TrandingFragment trandingFragment = new TrandingFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer,trandingFragment).addToBackStack(null).commit();

        }
        else if (id == R.id.nav_newRelease) {
            NewReleaseFragment newReleaseFragment = new NewReleaseFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer,newReleaseFragment).addToBackStack(null).commit();

        }
        else if (id == R.id.nav_TopApp) {
            TopFragment topFragment = new TopFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer,topFragment).addToBackStack(null).commit();
        }
        else if (id == R.id.nav_myacount) {
            MyAcountFragment myAcountFragment = new MyAcountFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer,myAcountFragment).addToBackStack(null).commit();
        }
        else if (id == R.id.nav_Profile) {
            ProfileFragment profileFragment = new ProfileFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer,profileFragment).addToBackStack(null).commit();
        }
        else if (id == R.id.nav_Checkout) {
            CheckOutFragment checkOutFragment = new CheckOutFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer,checkOutFragment).addToBackStack(null).commit();
        }
        else if (id == R.id.nav_Logout) {
            // Logout clears only the email and phone. Other stored values, such as the amount and
            // the agreement, remain.
            appPrefs.setEmail("");
            appPrefs.setPhoneNo("");
            startActivity(new Intent(MainActivity.this, RegisterActivity.class));
            this.finish();
            // The transition is applied after finish and animates the switch to the registration
            // screen.
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed after every selection, including logout.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }
}

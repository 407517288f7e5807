/*
 * Turns the static image list of whichever screen opened it into image addresses and shows them
 * one per page in a ViewPager, starting at the index passed in the intent. onCreate fills
 * imageUrls completely before the adapter is set, so the inner adapter's page count and pages read
 * a finished list. Each page loads its image with Picasso and has a close button that finishes the
 * activity.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CustomerImage;
import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

/**
 * Pages full screen through the images the opening screen loaded: the customer images of
 * ActivityCustomerSalesDetailNew or the brand images of ActivityMarketVisitDetail, starting at
 * "position". The addresses are built as the grid adapters of those screens build them.
 */
public class FullScreenViewActivity extends Activity {

    private static final String BASE_URL = "https://smartsales.example/webapi/api/";

    /**
     * Filled only in onCreate and read by the adapter for both the page count and each page's
     * address, so its order decides which image each page shows.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        // Defaults to 0 when the intent carries no position, so the first image is shown.
        int position = getIntent().getIntExtra("position", 0);
        String from = getIntent().getStringExtra("FROM_ACTIVITY");

        // Any FROM_ACTIVITY value other than ActivityMarketVisitDetail, or no value at all, takes
        // the customer image branch. If the chosen static list is null, imageUrls stays empty and
        // the pager shows no pages.
        if ("ActivityMarketVisitDetail".equals(from)) {
            if (ActivityMarketVisitDetail.marketVisitBrandImageArrayList != null) {
                for (MarketVisitBrandImage image : ActivityMarketVisitDetail.marketVisitBrandImageArrayList)
                    imageUrls.add(BASE_URL + image.getImagePath());
            }
        } else if (ActivityCustomerSalesDetailNew.customerImageArrayList != null) {
            // Read once before the loop, since every customer image address uses the same company
            // code segment.
            String companyCode = new PreferencesHandler(this).getCompanyCode();
            for (CustomerImage image : ActivityCustomerSalesDetailNew.customerImageArrayList)
                imageUrls.add(BASE_URL + "/" + companyCode + "/CustomerImages/" + image.getCustomerImagePath());
        }

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FullScreenImageAdapter());
        // Comes after setAdapter, so the pager already has pages when it moves to the requested
        // one.
        pager.setCurrentItem(position);
    }

    private class FullScreenImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches each page to its key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // attachToRoot is false because the page is added to the container explicitly below,
            // and destroyItem removes it again when the pager drops the page.
            View page = getLayoutInflater().inflate(R.layout.layout_fullscreen_image, container, false);
            ImageView imgDisplay = page.findViewById(R.id.imgDisplay);
            Picasso.get()
                    .load(imageUrls.get(position))
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(imgDisplay);
            page.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Every key this adapter returns is the page view, so this cast holds for each page
            // the pager destroys.
            container.removeView((View) object);
        }
    }
}

/*
 * Shows a three-cell grid of extra menu entries under a toolbar titled "更多". menuTitles and
 * menuIcons feed GridAdapter, which draws each cell. A tap passes the cell position to
 * handleItemClick. That method opens settlement only for authenticated users, opens the
 * consultation web view, or opens a static web page with a title and a URL. The toolbar back view
 * finishes the activity through onClick.
 */
package com.health.lyg.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.content.Settlement.LYGHealthSettlementActivity;
import com.health.lyg.publicUI.webView.LYGHealthConsultationWebViewActivity;
import com.health.lyg.publicUI.webView.LYGHealthStaticWebViewActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_health_app_more)
public class LYGHealthAppMoreActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyg_app_more_gv)
    private GridView gridView;

    /**
     * menuTitles and menuIcons are parallel arrays, and the switch in handleItemClick uses the
     * same positions. Adding an entry means extending both arrays and adding a case; a shorter
     * menuIcons would throw in getView.
     */
    private String[] menuTitles = {"诊间结算","健康资讯","疫苗接种"};
    private int[] menuIcons = {R.mipmap.lyg_home_icon_zjjs,R.mipmap.lyg_home_icon_jkzx,R.mipmap.lyg_home_icon_ymjz};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleView().setText("更多");
        // Clears the back view's text, so only its background or icon from the layout remains.
        getBackView().setText("");
        initToolbar();
        initGrid();

    }

    private void initToolbar() {
        setBackListener(this);
    }

    private void initGrid() {

        // The adapter reads menuTitles.length, so the grid always shows exactly as many cells as
        // there are titles.
        gridView.setAdapter(new GridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handleItemClick(i);
            }
        });
    }

    private void handleItemClick(int position) {

        switch (position){

            case 0://诊间结算
                // Unauthenticated users get a toast instead of the settlement screen.
                if(LYGHealthApplication.getInstance().isAuthenticated()){
                    openSettlement();
                }else{
                    showToast("该功能暂未开放");
                }
                break;
            case 1://健康资讯
                startActivity(new Intent(this, LYGHealthConsultationWebViewActivity.class));
                break;
            case 2://疫苗接种
                openStaticWebPage("疫苗接种","http://wap.vaccine.example/nbbkbacterinindex.htm");
                break;
        }

    }

    /**
     * Passes the page through the extras "title" and "url", which the web view activity is
     * expected to read under those keys.
     */
    private void openStaticWebPage(String title,String url){

        Intent intent = new Intent(this, LYGHealthStaticWebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);

    }

    private void openSettlement(){
        startActivity(new Intent(this,LYGHealthSettlementActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    class GridAdapter extends BaseAdapter{

        private Context context;
        /**
         * Starts at 0 and is filled on the first dpToPx call, then reused for later cells.
         */
        private float density;

        public GridAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return menuTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return menuTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled view already carries its ViewHolder in its tag, so findViewById runs only
            // when a new cell is inflated.
            if(convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else{
                convertView = View.inflate(context, R.layout.lyg_home_gridview_item,null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.home_gv_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.home_gv_image);
                convertView.setTag(holder);
            }
            holder.title.setText(menuTitles[position]);
            holder.icon.setBackground(getResources().getDrawable(menuIcons[position]));
            // Each cell is one third of the grid's width and 100dp tall. For example, a 1080 px
            // wide grid at density 3.0 gives cells of 360 × 300 px.
            convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth()/3, dpToPx(100, LYGHealthAppMoreActivity.this)));

            return convertView;
        }

        class ViewHolder{
            private TextView title;
            private ImageView icon;
        }

        /**
         * Multiplies by the display density and truncates toward zero. For example, 100dp at
         * density 1.5 gives 150 px, and 33dp at density 1.5 gives 49 px, since 49.5 is truncated.
         */
        public int dpToPx(float value, Context context){

            if(density == 0){
                density = context.getResources().getDisplayMetrics().density;
            }
            return (int) (value * density);
        }
    }
}

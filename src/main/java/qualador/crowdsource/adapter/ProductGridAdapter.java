/*
 * Shows products in a grid, each cell with a name label and an icon loaded from the product's
 * image address by Universal Image Loader. The constructor builds display options that cache
 * images on disk but not in memory. It then configures and initialises the shared ImageLoader with
 * a size-capped disk cache in the app's images directory. getView binds a cell's name and hands
 * its icon to the loader, reusing cells through a tagged holder.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.vendermodel.Product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

public class ProductGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Product> products;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Product currentProduct;

    public ProductGridAdapter(Context context, List<Product> products){
        // ImageLoader is a process-wide singleton, so the configuration set below is shared across
        // the app.
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
        this.products = products;
        this.context = context;

        // 设置图片显示选项
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();

        // 初始化ImageLoader
        initImageLoader();
    }

    /**
     * 配置ImageLoader的磁盘缓存与内存缓存并初始化
     */
    private void initImageLoader() {
        // 缓存路径
        File imagesDir = new File(AppConfig.getImagesDir());
        // The cache directory is created up front, including missing parents, so the disk cache
        // has somewhere to write.
        if (!imagesDir.exists()) {
            imagesDir.mkdirs();
        }
        // 初始化ImageLoader
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                        // 设置缓存的文件目录
                .discCache(new TotalSizeLimitedDiscCache(imagesDir, new HashCodeFileNameGenerator(), 500 * 1024 * 1024))
                        // 设置内存缓存
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    @Override
    public int getCount() {
        return (products != null && products.size() > 0) ? products.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return products.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ProductViewHolder holder;
        if (products != null){
            // The row's product is picked before the view is prepared and is read below for both
            // the label and the image.
            currentProduct = products.get(arg0);
        }
        if (convertView == null) {
            holder = new ProductViewHolder(this);
            // 获得容器
            convertView = inflater.inflate(R.layout.gridview_pro_type_item, null);
            // 初始化组件
            holder.name = (TextView) convertView.findViewById(R.id.typename);
            holder.icon = (ImageView) convertView.findViewById(R.id.type_icon);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        // A new display request is issued for the icon on every bind, recycled cells included,
        // using the disk-caching options.
        holder.name.setText(currentProduct.getName());
        //加载图片
        imageLoader.displayImage(currentProduct.getImage(), holder.icon, displayOptions, null, null);

        return convertView;
    }

}

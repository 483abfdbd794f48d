package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

/**
 * Plugs asset file descriptors into the generic ResourceLoader by opening a path with
 * AssetManager.openFd, naming AssetFileDescriptor as the resource type and closing whichever
 * descriptor it is given.
 */
public class AssetFileDescriptorLoader extends ResourceLoader<AssetFileDescriptor> {
  public AssetFileDescriptorLoader(AssetManager assetManager, String path) {
    super(assetManager, path);
  }
  
  @Override
  public void closeResource(AssetFileDescriptor descriptor) throws IOException {
    descriptor.close();
  }
  
  @Override
  public Class<AssetFileDescriptor> getResourceClass() {
    return AssetFileDescriptor.class;
  }
  
  @Override
  public AssetFileDescriptor openResource(AssetManager assetManager, String path) throws IOException {
    // openFd throws an IOException when the asset is missing or stored compressed, and the
    // exception passes to the caller.
    return assetManager.openFd(path);
  }
}

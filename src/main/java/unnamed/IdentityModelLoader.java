/*
 * A loader that passes the model through unchanged as its own data. buildLoadData keys the load
 * with an ObjectKey of the model and gives a fetcher that hands that same object straight to the
 * callback. handles accepts every model, and the factory returns the shared loader.
 */
package unnamed;

/**
 * A ModelLoader that simply wraps the original model.
 *
 * @param <Model> The lookup type (i.e. the model/url/int resource/etc).
 */
public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {

  /**
   * One stateless instance serves every Model type, which is why the unchecked casts in
   * getInstance hold.
   */
  public static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

  @Deprecated
  public IdentityModelLoader() {
  }

  @SuppressWarnings("unchecked")
  public static <T> IdentityModelLoader<T> getInstance() {
    return (IdentityModelLoader<T>) INSTANCE;
  }

  @Override
  public ModelLoader.LoadData<Model> buildLoadData(Model model, int width, int height,
                                                    LoadOptions options) {
    // Width, height and options are ignored; the model itself is both the cache key source and the
    // data.
    return new ModelLoader.LoadData<>(new ObjectKey(model), new IdentityDataFetcher<>(model));
  }

  @Override
  public boolean handles(Model model) {
    return true;
  }

  public static class IdentityDataFetcher<Model> implements DataFetcher<Model> {
    public final Model model;

    public IdentityDataFetcher(Model model) {
      this.model = model;
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void loadData(Options options, DataCallback<? super Model> callback) {
      // Delivers synchronously on the calling thread, so cancel and cleanup have nothing to stop
      // or free.
      callback.onDataReady(model);
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Model> getDataClass() {
      // Reports the model's runtime class, so the model must be non-null here.
      return (Class<Model>) model.getClass();
    }
  }

  public static class IdentityModelLoaderFactory<Model>
      implements ModelLoaderFactory<Model, Model> {
    public static final IdentityModelLoaderFactory<?> INSTANCE = new IdentityModelLoaderFactory<>();

    @Deprecated
    public IdentityModelLoaderFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <Model> IdentityModelLoaderFactory<Model> getInstance() {
      return (IdentityModelLoaderFactory<Model>) INSTANCE;
    }

    @Override
    public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
      // The multi-model factory is not used; every build returns the same shared loader.
      return IdentityModelLoader.getInstance();
    }
  }
}

package unnamed;

/**
 * <p>Super class for database operations that bind an argument to an acquired transaction,
 * execute it and release it afterwards.</p>
 */
public abstract class TransactionalOperation<T> extends DatabaseOperation {

  public TransactionalOperation(Database db) {
    super(db);
  }

  public abstract void performInTransaction(Transaction transaction, T argument);

  /**
   * Release runs in finally, so the transaction is returned even if perform or execute throws. If
   * perform throws, execute is skipped.
   */
  public final void runInTransaction(T argument) {
    Transaction transaction = acquire();
    try {
      performInTransaction(transaction, argument);
      transaction.execute();
    } finally {
      release(transaction);
    }
  }
}

/*
 * Runs Speed against a fresh book table: it drops and recreates the table through a plain
 * Statement, then saves two books, loads the first by its id, raises its pages to 150, deletes the
 * second, commits, prints the rows that remain and closes the engine.
 */
import java.sql.Statement;

import org.zenleren.engine.Engine;
import org.zenleren.engine.EngineFactory;

/** Speed in use on MariaDB: save two books, load one, update it, delete the other, commit. */
public class Example {
	public static void main(String[] args) throws Exception {
		Engine engine = EngineFactory.getEngine();
		Statement st = engine.getConnection(true).createStatement();
		st.execute("drop table if exists book");
		st.execute("create table book (id int auto_increment primary key comment 'auto_increment', title varchar(100), pages int)");
		st.close();

		engine.getConnection(false);
		Book first = (Book) engine.save(new Book("Speed in Practice", 120));
		Book second = (Book) engine.save(new Book("Old Notes", 40));
		System.out.println("saved:   " + first);
		System.out.println("saved:   " + second);
		Book loaded = (Book) engine.load(Book.class, first.getId());
		System.out.println("loaded:  " + loaded);
		loaded.setPages(Integer.valueOf(150));
		engine.update(loaded);
		// Loads the book again instead of printing loaded, so the output shows what the engine
		// returns after the update.
		System.out.println("updated: " + engine.load(Book.class, first.getId()));
		engine.delete(second);
		engine.commit();
		System.out.println("left:    " + engine.getQuery().getResults("select * from book order by id", new Object[0], Book.class));
		engine.closeEngine();
	}
}

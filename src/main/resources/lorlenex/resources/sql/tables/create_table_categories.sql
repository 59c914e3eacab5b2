CREATE TABLE categories (
	category_id INTEGER NOT NULL PRIMARY KEY,
	root CHAR(1),
	tree_order INTEGER,
	path VARCHAR(255),
	added CHAR(1)
)

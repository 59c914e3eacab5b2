CREATE TABLE attributes_values (
	value_id INTEGER NOT NULL PRIMARY KEY,
	value VARCHAR(255),
	attribute_id INTEGER,
	product_id INTEGER
)

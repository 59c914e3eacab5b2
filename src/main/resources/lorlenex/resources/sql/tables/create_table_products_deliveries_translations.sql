CREATE TABLE products_deliveries_translations (
	translation_id INTEGER NOT NULL PRIMARY KEY,
	delivery_id INTEGER,
	name VARCHAR(255),
	lang_id INTEGER
)

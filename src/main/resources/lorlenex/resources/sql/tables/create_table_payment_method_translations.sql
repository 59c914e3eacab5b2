CREATE TABLE payment_method_translations (
	translation_id INTEGER NOT NULL PRIMARY KEY,
	payment_id INTEGER,
	title VARCHAR(255),
	description CLOB,
	active SMALLINT,
	lang_id INTEGER
)

CREATE TABLE availability_translations (
	translation_id INTEGER NOT NULL PRIMARY KEY,
	availability_id INTEGER,
	name VARCHAR(255),
	lang_id INTEGER
)

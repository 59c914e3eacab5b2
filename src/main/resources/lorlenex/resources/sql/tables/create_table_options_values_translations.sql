CREATE TABLE options_values_translations (
	translation_id INTEGER NOT NULL PRIMARY KEY,
	ovalue_id INTEGER,
	lang_id INTEGER,
	value VARCHAR(255)
)

-- One user of each group; each password is the user name.
CREATE ROLE engineer LOGIN PASSWORD 'engineer' IN ROLE "Service Engineer";
CREATE ROLE sdsadmin LOGIN PASSWORD 'sdsadmin' IN ROLE "Administrator";
CREATE ROLE scientist LOGIN PASSWORD 'scientist' IN ROLE "Scientist";
CREATE ROLE operator LOGIN PASSWORD 'operator' IN ROLE "Operator";
